package zallaro.syslab.platform;

import java.util.List;

/** @class App host
  *
  * The main container of applications that the Application Server will start
  */
public interface AppContainer
{
    public int getNumberOfApps();
    /**
     * Index runs from 0 to getNumberOfApps() minus one, as the status page loops it.
     */
    public HostedApp getAppNumber(int nr);
    public HostedApp getAppByName(String appName);
    public List<HostedApp> getRequiredApps();
    public List<HostedApp> getApps();
    public int getCodeVersion();
    public boolean hasCodeChanges();
}
