package zallaro.syslab.gui.dialogs;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Modal dialog asking for a user name and a password. After it closes, {@link #getUser()} gives
 * the entered user, or null if the dialog was cancelled.
 */
@SuppressWarnings("serial")
public class LoginDialog extends JDialog {

	/**
	 * User name and password entered in the dialog.
	 */
	public static class User {
		private final String username;
		private final String password;

		public User(String username, String password) {
			this.username = username;
			this.password = password;
		}

		public String getUsername() {
			return username;
		}

		public String getPassword() {
			return password;
		}
	}

	private final JTextField usernameField = new JTextField(16);
	private final JPasswordField passwordField = new JPasswordField(16);
	/**
	 * Stays null when the window is closed, since DISPOSE_ON_CLOSE sets no user.
	 */
	private User user = null;

	public LoginDialog(Dialog owner) {
		super(owner, "Login", true);
		init();
	}

	public LoginDialog(Frame owner) {
		super(owner, "Login", true);
		init();
	}

	public LoginDialog(Window owner) {
		// A Window owner needs the modality given explicitly; the other constructors pass true for
		// modal.
		super(owner, "Login", ModalityType.APPLICATION_MODAL);
		init();
	}

	private void init() {
		JPanel fields = new JPanel(new GridLayout(2, 2, 4, 4));
		fields.add(new JLabel("User name:"));
		fields.add(usernameField);
		fields.add(new JLabel("Password:"));
		fields.add(passwordField);

		JButton ok = new JButton("Login");
		JButton cancel = new JButton("Cancel");
		ok.addActionListener((ActionEvent e) -> {
			// Empty fields give empty strings, never null.
			user = new User(usernameField.getText(), new String(passwordField.getPassword()));
			// dispose ends the modal setVisible call, after which the caller reads getUser.
			dispose();
		});
		cancel.addActionListener((ActionEvent e) -> {
			user = null;
			dispose();
		});
		// Enter in the password field logs in.
		passwordField.addActionListener((ActionEvent e) -> ok.doClick());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		// Enter in the user name field, which has no action listener, also presses Login.
		getRootPane().setDefaultButton(ok);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		pack();
		setLocationRelativeTo(getOwner());
	}

	/**
	 * @return The entered user, or null if the dialog was cancelled or closed.
	 */
	public User getUser() {
		return user;
	}
}
