/*
 * Stand-in for Eclipse: the workspace file that Eclipse hands the action, an IFile over a file on
 * disk with only the members that the plug-in calls.
 */
package eclipse;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;

public final class WorkspaceFile {

	private WorkspaceFile() {
	}

	/**
	 * Unlike Eclipse's IFile, getFullPath here is the disk path, not a workspace path, and members
	 * other than these three throw UnsupportedOperationException.
	 */
	public static IFile of(final String path) {
		return (IFile) Proxy.newProxyInstance(IFile.class.getClassLoader(),
				new Class<?>[] { IFile.class }, (proxy, method, args) -> {
					try {
						switch (method.getName()) {
						case "getFullPath":
							return new Path(path);
						case "getContents":
							return Files.newInputStream(Paths.get(path));
						case "setContents":
							Files.copy((InputStream) args[0], Paths.get(path),
									StandardCopyOption.REPLACE_EXISTING);
							return null;
						default:
							throw new UnsupportedOperationException(method.getName());
						}
					} catch (final IOException e) {
						throw new CoreException(new Status(IStatus.ERROR,
								ResourcesPlugin.PI_RESOURCES, "cannot access " + path, e));
					}
				});
	}
}
