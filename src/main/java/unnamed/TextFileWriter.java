/*
 * Appends text to a file, creating the file if it is absent. IO errors are printed and swallowed,
 * so the caller cannot tell whether the write succeeded.
 */
package unnamed;

import java.io.FileWriter;
import java.io.IOException;

public class TextFileWriter {

    public static void appendToFile(String filePath, String content) {
        FileWriter fileWriter = null;
        try {
            // The true argument opens the file in append mode instead of truncating it; FileWriter
            // encodes with the platform default charset.
            fileWriter = new FileWriter(filePath, true);
            fileWriter.write(content);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the file handle even when the write throws.
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
