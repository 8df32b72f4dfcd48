// Stand-in for FML's IConfigSpec: a config specification the loader can load from a file.
package net.neoforged.fml.config;

import java.nio.file.Path;

public interface IConfigSpec {
    /** Host side: reads the file, correcting invalid values and writing it when missing or corrected. */
    void load(Path file);
}
