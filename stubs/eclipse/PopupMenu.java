/*
 * Stand-in for Eclipse, as an example: does Eclipse's part of the popup menu on files and no more.
 * It reads plugin.xml as Eclipse reads it from the bundle, finds the action whose id ends in the
 * given name, creates the class that it names, hands it the selection of the given files and runs
 * it. Usage: PopupMenu to_lf|to_crlf|to_cr FILE...
 */
package eclipse;

import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class PopupMenu {

	private PopupMenu() {
	}

	public static void main(final String[] args) throws Exception {
		final NodeList actions = DocumentBuilderFactory.newInstance()
				.newDocumentBuilder()
				.parse(PopupMenu.class.getResourceAsStream("/plugin.xml"))
				.getElementsByTagName("action");
		for (int i = 0; i < actions.getLength(); i++) {
			final Element element = (Element) actions.item(i);
			if (element.getAttribute("id").endsWith("." + args[0])) {
				final IObjectActionDelegate delegate = (IObjectActionDelegate) Class
						.forName(element.getAttribute("class"))
						.getDeclaredConstructor().newInstance();
				final Action action = new Action(element.getAttribute("label")) {
				};
				action.setId(element.getAttribute("id"));
				delegate.selectionChanged(action, new StructuredSelection(Arrays
						.stream(args).skip(1).map(WorkspaceFile::of).toArray()));
				delegate.run(action);
				return;
			}
		}
		throw new IllegalArgumentException("plugin.xml has no action " + args[0]);
	}
}
