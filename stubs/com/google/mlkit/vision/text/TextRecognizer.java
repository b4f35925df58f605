// Stand-in for ML Kit's TextRecognizer (not served here): Debian's tesseract reads the image.
package com.google.mlkit.vision.text;

import android.graphics.Bitmap;
import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class TextRecognizer {
    /**
     * Blocks until done; ML Kit returns a pending task.
     */
    public Task<Text> process(InputImage image) {
        try {
            Process p = new ProcessBuilder("tesseract", "stdin", "stdout")
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            try (OutputStream in = p.getOutputStream()) {
                image.bitmap.compress(Bitmap.CompressFormat.PNG, 100, in);
            }
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (p.waitFor() != 0) throw new IOException("tesseract failed");
            return new Task<>(new Text(out.strip()), null);
        } catch (IOException | InterruptedException e) {
            return new Task<>(null, e);
        }
    }

    /**
     * Empty here; ML Kit releases resources.
     */
    public void close() {}
}
