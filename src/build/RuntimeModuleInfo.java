import com.install4j.modules.ModuleInfoWriter;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * A build step, started by the maven-antrun-plugin: writes the module-info.class of the runtime jar
 * dist/install4j/resource/i4jruntime.jar, the descriptor that ModuleInfoWriter makes for the runtime
 * module, over the packages of the compiled classes.
 * Arguments: the compiled classes folder and the folder to write module-info.class to.
 */
public class RuntimeModuleInfo {
    public static void main(String[] args) throws IOException {
        Path classes = Path.of(args[0]);
        Set<String> packages;
        try (Stream<Path> files = Files.walk(classes)) {
            packages = files.filter(p -> p.toString().endsWith(".class") && !p.getParent().equals(classes))
                    .map(p -> classes.relativize(p.getParent()).toString().replace(File.separatorChar, '/'))
                    .collect(Collectors.toSet());
        }
        Path out = Files.createDirectories(Path.of(args[1]));
        Files.write(out.resolve("module-info.class"), ModuleInfoWriter.buildModuleInfo(packages));
    }
}
