// Rewrites a pre-AndroidX library archive to AndroidX with Jetifier's processor (the build's
// jetifier-processor dependency): java -cp <jetifier classpath> scripts/Jetify.java <in> <out>
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import java.io.File;
import java.util.Set;

public class Jetify {
    public static void main(String[] args) {
        // Jetifier's defaults: forward mode, fall back when a type is missing, keep signatures.
        Processor processor = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, true, false, false, null);
        // Both paths come from the arguments. With fewer than two, the array access throws here,
        // after the processor has already been built.
        processor.transform2(Set.of(new FileMapping(new File(args[0]), new File(args[1]))), true, false);
    }
}
