/*
 * Serializable base type for a load's feedback configuration, which NIDAQConfig extends.
 */
package zallaro.syslab.config.device.load;

import java.io.Serializable;

public abstract class AbstractFeedbackConfig implements Serializable {

    private static final long serialVersionUID = 522687016717570765L;

    public AbstractFeedbackConfig() {
    }

}
