/*
 * Handles clicks on the switchboard buttons by sending breaker commands through the shared
 * substation client. Each instance is built in one of two modes: a breaker action toggles one
 * breaker, and a bay action opens every openable breaker of a bay. actionPerformed tells the modes
 * apart by which of breaker and bay is non-null.
 */
package zallaro.syslab.gui.onepanel;

import java.awt.event.ActionEvent;
import java.security.AccessControlException;

import javax.swing.AbstractAction;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import zallaro.syslab.comm.typebased.api.StandardSubstationAccessAPI;
import zallaro.syslab.config.device.substation.Bay;
import zallaro.syslab.config.device.substation.Breaker;

class SwitchboardAction extends AbstractAction {
    private static final Logger log = LogManager.getLogger(SwitchboardAction.class);

    private StandardSubstationAccessAPI cli;
    private Breaker breaker;
    private Bay bay;
    private int bayIdx;
    private int busbarIdx;
    /**
     * Busbar row of each breaker of the bay, in the order bay.getBreakers() returns them; this is
     * set only in bay mode.
     */
    private int busbarIdxes[];

    public SwitchboardAction(String label, StandardSubstationAccessAPI cli, Bay myBay, int bayIdx, int busbarIdxes[]) {
        super(label);
        this.cli = cli;
        bay = myBay;
        this.bayIdx = bayIdx;
        this.busbarIdxes = busbarIdxes;
        breaker = null;
    }

    public SwitchboardAction(String label, StandardSubstationAccessAPI cli, Breaker myBreaker, int bayIdx, int busbarIdx) {
        super(label);
        this.cli = cli;
        breaker = myBreaker;
        this.bayIdx = bayIdx;
        this.busbarIdx = busbarIdx;
        bay = null;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        if (breaker!=null) {
            try {
                boolean canClose = cli.canBreakerClose(busbarIdx, bayIdx).value;
                boolean canOpen = cli.canBreakerOpen(busbarIdx, bayIdx).value;
                // The server's permissions decide the direction: close when only closing is
                // allowed and open when only opening is. If both or neither are allowed, the click
                // does nothing.
                if (canClose && !canOpen)
                    try {
                        cli.closeBreaker(busbarIdx, bayIdx);
                    } catch (AccessControlException e) {
                        System.out.println(e.getMessage());
                    }
                else if (!canClose && canOpen)
                    try {
                        cli.openBreaker(busbarIdx, bayIdx);
                    } catch (AccessControlException e) {
                        System.out.println(e.getMessage());
                    }
            } catch(Exception e) {
                e.printStackTrace();
                log.error(e.getMessage(), e);
            }
        } else if (bay!=null) {
            try {
                Breaker bis[] = bay.getBreakers();
                // Breakers that cannot open are skipped. A failure other than a refusal aborts the
                // rest of the loop, because the outer catch lies outside it.
                for (int i=0; i<bis.length; i++) {
                    boolean canOpen = cli.canBreakerOpen(busbarIdxes[i], bayIdx).value;
                    if (canOpen)
                        try {
                            cli.openBreaker(busbarIdxes[i], bayIdx);
                        } catch (AccessControlException e) {
                            System.out.println(e.getMessage());
                        }
                }		
            } catch(Exception e) {
                e.printStackTrace();
                log.error(e.getMessage(), e);
            }
        }
    }
}
