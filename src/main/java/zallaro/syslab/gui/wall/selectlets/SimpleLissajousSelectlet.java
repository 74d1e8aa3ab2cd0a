/*
 * Panel with two checkboxes that choose which busbars a remote Lissajous display shows. Each click
 * packs the state of both boxes into one integer and sends it through the server object that
 * setStubName binds, so a stub must be bound before the first click.
 */
package zallaro.syslab.gui.wall.selectlets;

import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.Naming;
import java.rmi.RemoteException;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.event.EventListenerList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import zallaro.syslab.gui.wall.AbstractDisplet;
import zallaro.syslab.gui.wall.AbstractSelectlet;

public class SimpleLissajousSelectlet extends AbstractSelectlet implements ActionListener {
    private static final Logger log = LogManager.getLogger(SimpleLissajousSelectlet.class);


    private static final long serialVersionUID = 6891330193766913798L;

    private JCheckBox gridCheckBox;
    private JCheckBox localCheckBox;
    private SimpleLissajousSelectletInterface stub;
    protected EventListenerList changeListenerList = null;

    public SimpleLissajousSelectlet(AbstractDisplet displet) {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        gridCheckBox = new JCheckBox("Grid busbar", false);
        localCheckBox = new JCheckBox("Local busbar (Diesel)", false);
        gridCheckBox.addActionListener(this);
        localCheckBox.addActionListener(this);
        add(gridCheckBox);
        add(localCheckBox);
    }

    public void paintSelectlet(Graphics2D g) { }
    public boolean isSelfPainter() { return false; }

    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();
        if (source == gridCheckBox || source == localCheckBox) {
            // Bit flags: grid adds 1 and local adds 2, so both checked gives 3 and neither gives
            // 0.
            int i = 0;
            if(gridCheckBox.isSelected()) {
                i++;
            }
            if(localCheckBox.isSelected()) {
                i += 2;
            }
            try {
                // The full state is sent each time, not just the box that changed.
                this.stub.setSelectedSystems(i);
            } catch (RemoteException e) {
                e.printStackTrace();
                log.error(e.getMessage(),e);
            }
        }
    }

    public void setStubName(String rmiName, String hostname) {
        Object o=null;
        int bindPort = 1099;

        try {
            // The registry port is fixed at 1099. If the lookup fails, o stays null, the test
            // below throws ClassCastException, and any earlier stub stays in place.
            o = Naming.lookup("//"+hostname+":"+bindPort + "/" + rmiName);
        } catch (Exception e) {
            e.printStackTrace();
            log.error(e.getMessage(),e);
        }
        if(!(o instanceof SimpleLissajousSelectletInterface))
            throw new ClassCastException("Server instance is of wrong type.");
        else
            this.stub= (SimpleLissajousSelectletInterface) o;
    }
}
