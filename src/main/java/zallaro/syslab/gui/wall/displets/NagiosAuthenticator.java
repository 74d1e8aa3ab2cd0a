/*
 * Answers java.net authentication requests with a stored user name and password. setCredentials
 * replaces both values, and each request gets a new PasswordAuthentication built from the current
 * pair.
 */
package zallaro.syslab.gui.wall.displets;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

class NagiosAuthenticator extends Authenticator
{
    String username = "usr1";
    String password = "pwd1";
    
    public void setCredentials(String user, String pass)
    {
        username = user;
        password = pass;
        getPasswordAuthentication();
    }
    
    @Override protected PasswordAuthentication
        getPasswordAuthentication()
    {
        return new PasswordAuthentication(username,password.toCharArray());
    }
}
