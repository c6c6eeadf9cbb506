/*
 * Stand-in for libffmpeg.so, the FFmpeg library that com.seldeto.FFmpegKit loads first. The work
 * is done by the Debian ffmpeg program that libffmpeginvoke.so runs, so this library is empty.
 */
int ffmpeg_stand_in;
