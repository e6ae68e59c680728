package zenmefen.runtime.transform;

import java.io.File;

/**
 * Removes the generated class files when the VM exits.
 */
public class GeneratedFileManager {

	public static void registerClassFile(File file) {
		file.deleteOnExit();
	}

}
