package test.fawltygrid.ogehrke.fawltygrid;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JFrame;
import javax.swing.JPanel;

import org.w3c.dom.Document;

import test.fawltygrid.royere.cwi.structure.Graph;

/**
 * Main window: the communications and electrical networks side by side, the combined network
 * below them.
 */
@SuppressWarnings("serial")
public class MainFrame extends JFrame {

	private CommLinkViewPanel commPanel;
	private ElLinkViewPanel elPanel;
	private CombinedLinkViewPanel combinedPanel;

	/**
	 * Builds and shows the window.
	 *
	 * @param document the grid description, whose location is shown in the title
	 */
	public MainFrame(Document document, Graph commGraph, Graph elGraph, Graph combinedGraph) {
		// A document parsed without a location has a null URI, which shows as "null" in the title.
		super("Fawlty Grid - " + document.getDocumentURI());
		commPanel = new CommLinkViewPanel(commGraph);
		elPanel = new ElLinkViewPanel(elGraph);
		combinedPanel = new CombinedLinkViewPanel(combinedGraph);

		// One row of two equal cells: communications on the left, electrical on the right.
		JPanel top = new JPanel(new GridLayout(1, 2));
		top.add(commPanel);
		top.add(elPanel);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(top, BorderLayout.CENTER);
		// SOUTH gets its preferred height; the two upper panels share the remaining space.
		getContentPane().add(combinedPanel, BorderLayout.SOUTH);

		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// pack runs before setVisible, so the window opens at the panels' preferred sizes.
		pack();
		setVisible(true);
	}

	/**
	 * Registers the listener with all three panels.
	 */
	public void addEdgeStatusListener(EdgeStatusListener l) {
		// The panels exist once the constructor has run, so a listener may be added at any time
		// after.
		commPanel.addEdgeStatusListener(l);
		elPanel.addEdgeStatusListener(l);
		combinedPanel.addEdgeStatusListener(l);
	}
}
