/*
 * Serializable base type for a load's driver configuration, which ParportDriverConfig extends.
 */
package zallaro.syslab.config.device.load;

import java.io.Serializable;

public abstract class AbstractLoadDriverConfig implements Serializable {

    private static final long serialVersionUID = -9193653481216579976L;

    public AbstractLoadDriverConfig() {
    }

}
