import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * What Gradle's Jetifier does for a library built on the old Android support library (android.support.*, served by
 * Google's repository only): its class references and its layouts' view class names are mapped to AndroidX.
 * Used by android-prepare.sh on the unpacked aars that still name android.support (com.wdullaer:materialdatetimepicker 3.x).
 * Usage: java Jetify.java <classes.jar> [<res folder>]  (both rewritten in place)
 */
public class Jetify {
    /** Old class (or package, ending in '/') → AndroidX, in the class files' internal form. */
    static final Map<String, String> MAP = new LinkedHashMap<>();

    static {
        MAP.put("android/support/annotation/", "androidx/annotation/");
        for (String c : new String[]{"RecyclerView", "LinearLayoutManager", "OrientationHelper", "LinearSnapHelper", "SnapHelper", "GridLayoutManager"}) {
            MAP.put("android/support/v7/widget/" + c, "androidx/recyclerview/widget/" + c);
        }
        MAP.put("android/support/v4/content/ContextCompat", "androidx/core/content/ContextCompat");
        MAP.put("android/support/v4/util/SimpleArrayMap", "androidx/collection/SimpleArrayMap");
        MAP.put("android/support/v4/view/accessibility/", "androidx/core/view/accessibility/");
        MAP.put("android/support/v4/view/ViewCompat", "androidx/core/view/ViewCompat");
        MAP.put("android/support/v4/view/AccessibilityDelegateCompat", "androidx/core/view/AccessibilityDelegateCompat");
        MAP.put("android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager");
        MAP.put("android/support/v4/widget/ExploreByTouchHelper", "androidx/customview/widget/ExploreByTouchHelper");
        MAP.put("android/support/design/widget/TabLayout", "com/google/android/material/tabs/TabLayout");
    }

    static String map(String s) {
        for (Map.Entry<String, String> e : MAP.entrySet()) {
            s = s.replace(e.getKey(), e.getValue()).replace(e.getKey().replace('/', '.'), e.getValue().replace('/', '.'));
        }
        return s;
    }

    /** Rewrites the UTF8 entries of a class file's constant pool; the rest of the file is kept as it is. */
    static byte[] mapClass(byte[] in) throws IOException {
        DataInputStream r = new DataInputStream(new java.io.ByteArrayInputStream(in));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(in.length + 256);
        DataOutputStream w = new DataOutputStream(bytes);
        w.writeInt(r.readInt());
        w.writeShort(r.readUnsignedShort());
        w.writeShort(r.readUnsignedShort());
        int count = r.readUnsignedShort();
        w.writeShort(count);
        for (int i = 1; i < count; i++) {
            int tag = r.readUnsignedByte();
            w.writeByte(tag);
            switch (tag) {
                case 1:
                    w.writeUTF(map(r.readUTF()));
                    break;
                case 3: case 4:
                    w.writeInt(r.readInt());
                    break;
                case 5: case 6:
                    w.writeLong(r.readLong());
                    i++;
                    break;
                case 7: case 8: case 16: case 19: case 20:
                    w.writeShort(r.readUnsignedShort());
                    break;
                case 9: case 10: case 11: case 12: case 17: case 18:
                    w.writeInt(r.readInt());
                    break;
                case 15:
                    w.writeByte(r.readUnsignedByte());
                    w.writeShort(r.readUnsignedShort());
                    break;
                default:
                    throw new IOException("unknown constant pool tag " + tag);
            }
        }
        r.transferTo(w);
        w.flush();
        return bytes.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        Path jar = Path.of(args[0]);
        Path out = jar.resolveSibling(jar.getFileName() + ".jetified");
        try (ZipFile zip = new ZipFile(jar.toFile()); ZipOutputStream z = new ZipOutputStream(Files.newOutputStream(out))) {
            for (Enumeration<? extends ZipEntry> en = zip.entries(); en.hasMoreElements(); ) {
                ZipEntry e = en.nextElement();
                byte[] data;
                try (InputStream s = zip.getInputStream(e)) {
                    data = s.readAllBytes();
                }
                if (e.getName().endsWith(".class")) data = mapClass(data);
                z.putNextEntry(new ZipEntry(e.getName()));
                z.write(data);
                z.closeEntry();
            }
        }
        Files.move(out, jar, StandardCopyOption.REPLACE_EXISTING);
        if (args.length > 1 && Files.isDirectory(Path.of(args[1]))) {
            try (Stream<Path> files = Files.walk(Path.of(args[1]))) {
                for (Path f : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".xml"))::iterator) {
                    String xml = Files.readString(f, StandardCharsets.UTF_8);
                    String mapped = map(xml);
                    if (!mapped.equals(xml)) Files.writeString(f, mapped, StandardCharsets.UTF_8);
                }
            }
        }
    }
}
