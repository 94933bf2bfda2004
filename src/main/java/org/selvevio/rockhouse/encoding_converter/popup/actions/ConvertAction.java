package org.selvevio.rockhouse.encoding_converter.popup.actions;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Action of the popup menu on files: converts each selected file and prints one console line a
 * file, its path and then what the conversion printed.
 */
public abstract class ConvertAction implements IObjectActionDelegate {

	private ISelection selection;

	@Override
	public void setActivePart(final IAction action,
			final IWorkbenchPart targetPart) {
	}

	@Override
	public void selectionChanged(final IAction action,
			final ISelection selection) {
		this.selection = selection;
	}

	@Override
	public void run(final IAction action) {
		if (!(selection instanceof IStructuredSelection)) {
			return;
		}
		for (final Object element : (IStructuredSelection) selection) {
			final IFile file = Adapters.adapt(element, IFile.class);
			if (file == null) {
				continue;
			}
			printConsole(file.getFullPath() + " ");
			try {
				convert(action, file);
			} catch (final CoreException e) {
				// One file's failure is reported on its line, and the rest are still converted.
				printConsole("failed: " + e.getMessage() + " " + e.getCause());
			}
			System.out.println();
		}
	}

	protected abstract boolean convert(IAction action, IFile file)
			throws CoreException;

	/** Prints to standard output, the console of the Eclipse launch. */
	protected void printConsole(final String message) {
		System.out.print(message);
	}
}
