/*
 * Stand-in for the APK channel reader library (not served in any registry). It reads the channel
 * that the packager wrote into the installed APK as the entry META-INF/channel_<name>; an APK
 * without one has no channel.
 */
package app.channel.apk.reader;

import android.content.Context;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelReader {
    private static final String PREFIX = "META-INF/channel_";

    public static String getChannel(Context context) {
        String apk = context.getApplicationInfo().sourceDir;
        if (apk == null) {
            return null;
        }
        try (ZipFile zip = new ZipFile(apk)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.startsWith(PREFIX) && name.length() > PREFIX.length()) {
                    return name.substring(PREFIX.length());
                }
            }
        } catch (IOException e) {
            return null;
        }
        return null;
    }
}
