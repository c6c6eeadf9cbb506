/*
 * Builds ffmpeg argument arrays for cutting, stripping or extracting audio, muxing and
 * concatenating media; each method only returns the array, so running it and checking the result
 * is up to the caller.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class FfmpegCommands {
  /**
   * @param time      start time of segment
   * @param duration     length of segment
   * @param inputPath    input file
   * @param outputPath   output file
   */
    public static String[] cutSegment(String time, String duration, String inputPath, String outputPath) {
        // Putting -ss before -i seeks within the input, and -c copy copies streams without
        // re-encoding; the variant below adds -an to drop audio as well.
        return new String[]{"ffmpeg", "-ss", time, "-i", inputPath, "-c", "copy", "-t", duration, outputPath};
    }

    public static String[] cutSegmentNoAudio(String time, String duration, String inputPath, String outputPath) {
        return new String[]{"ffmpeg", "-ss", time, "-i", inputPath, "-an", "-c", "copy", "-t", duration, outputPath};
    }

    public static String[] stripAudio(String inputPath, String outputPath) {
        // -y overwrites an existing output file without prompting.
        return new String[]{"ffmpeg", "-y", "-i", inputPath, "-an", "-c", "copy", outputPath};
    }

    public static String[] extractAudio(String inputPath, String outputPath) {
        return new String[]{"ffmpeg", "-i", inputPath, "-acodec", "copy", outputPath};
    }

    public static String[] muxCopy(String audio, String video, String outputPath) {
        // The first input is the audio file and the second the video, and both streams are copied.
        return new String[]{"ffmpeg", "-i", audio, "-i", video, "-vcodec", "copy", "-acodec", "copy", outputPath};
    }

    public static String[] muxVideoAudioAac(String videoInput, String audioInput, String outputPath) {
        // -map 0:v:0 takes the first video stream of the first input and -map 1:a:0 the first
        // audio stream of the second; only the audio is re-encoded, to AAC.
        return new String[]{"ffmpeg", "-i", videoInput, "-i", audioInput, "-c:v", "copy", "-c:a", "aac", "-strict", "experimental", "-map", "0:v:0", "-map", "1:a:0", outputPath};
    }

    public static String[] concatFiles(String fileInputPath, String concatVideoPath) {
        List<String> commandList = new ArrayList<>();
        commandList.add("ffmpeg");
        commandList.add("-f");
        commandList.add("concat");
        // -safe 0 lets the concat list at fileInputPath name any file path.
        commandList.add("-safe");
        commandList.add("0");
        commandList.add("-i");
        commandList.add(fileInputPath);
        commandList.add("-c");
        commandList.add("copy");
        commandList.add(concatVideoPath);

            String[] commands = new String[commandList.size()];
            for (int i = 0; i < commandList.size(); i++) {
                commands[i] = commandList.get(i);
            }
        return commands;
    }
}
