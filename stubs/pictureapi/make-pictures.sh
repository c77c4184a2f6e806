#!/usr/bin/env bash
# Makes the sample pictures the picture server serves: small solid-colour JPEGs (JDK ImageIO).
set -euo pipefail
cd "$(dirname "$0")"
source=$(mktemp -d)/Pictures.java
cat > "$source" <<'JAVA'
import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;

public class Pictures {
    public static void main(String[] args) throws Exception {
        for (String arg : args) {
            String[] picture = arg.split(":");
            BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 32; x++) for (int y = 0; y < 32; y++) image.setRGB(x, y, Integer.parseInt(picture[1], 16));
            File file = new File("pictures/" + picture[0] + ".jpg");
            file.getParentFile().mkdirs();
            ImageIO.write(image, "jpg", file);
        }
    }
}
JAVA
java "$source" warm/red:D32F2F warm/orange:F57C00 warm/yellow:FBC02D cool/blue:1976D2 cool/green:388E3C cool/purple:7B1FA2
