/*
 * Starts the topology viewer. It first forces loading of every class file found under the graph
 * package directories on the class path. It then parses one unit definition file into a
 * SystemContainer and shows it in a window. The window puts a TopoControlPanel on the left and a
 * TopoViewPanel in the centre, and both share the same SystemContainer. Pressing Update notifies
 * this object first and the view panel second, so a further unit is added before the view
 * re-renders.
 */
package test.topologydetect;

import java.awt.BorderLayout;
import java.awt.Container;
import java.io.File;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.JFrame;

import test.topologydetect.graph.SystemContainer;

public class Topo implements TopoEventListener
{
    private final static String PROP_CLASSPATH = "java.class.path";
    private final static String PROP_FILESEP = "file.separator";
    private final static String PROP_PATHSEP = "path.separator";
    
    // Subdirectories to look for classes
    private final static String[] subdirs = { "", "nodes", "components", "instruments" };

    /* GUI Elements */
    JFrame myFrame;
    TopoViewPanel myViewPanel;
    TopoControlPanel myUIPanel;

    SystemContainer syscon;

    // Force loading a module for a particular entry
    private static void loadModules()
    {
        // We look in the System property 'java.class.path' for all
        // components, which should point us to the topology directory
        Properties p = System.getProperties();
        String classpath = p.getProperty(PROP_CLASSPATH);
        String filesep = p.getProperty(PROP_FILESEP);
        String pathsep = p.getProperty(PROP_PATHSEP);
        // The class path is split on the platform path separator. Each directory entry is then
        // probed for test/topologydetect/graph and the subdirectories in subdirs, where the empty
        // first entry stands for the graph directory itself.
        StringTokenizer stok = new StringTokenizer(classpath, pathsep);
        while (stok.hasMoreTokens())
        {
            String token = stok.nextToken();
            File f;
            // Skip jar files
            if (token.endsWith(".jar"))
            {
                continue;
            }
            String searchpath = token + filesep + "test" + filesep + "topologydetect" + filesep + "graph"
                    + filesep;
            for (int i = 0; i < subdirs.length; i++)
            {
                f = new File(searchpath + subdirs[i]);
                if (f.isDirectory())
                {
                    String[] entries = f.list();
                    for (int j = 0; j < entries.length; j++)
                    {
                        if (entries[j].endsWith(".class"))
                        {
                            try
                            {
                                // Class.forName initializes the class, so its static initializers
                                // run here, before any file is parsed. The name drops the six
                                // characters of '.class' and adds a dot only for a non-empty
                                // subdirectory: 'Foo.class' in 'nodes' becomes
                                // test.topologydetect.graph.nodes.Foo, and in '' it becomes
                                // test.topologydetect.graph.Foo.
                                Class.forName("test.topologydetect.graph"
                                        + (subdirs[i].length() == 0 ? "" : "." + subdirs[i]) + "."
                                        + entries[j].substring(0, entries[j].length() - 6));
                            }
                            catch (ClassNotFoundException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Module classes are loaded before the constructor parses, so whatever their initialization
     * sets up is already in place when tags are matched.
     */
    public static void main(String[] args)
    {
        // Load modules
        loadModules();
        // A first argument replaces the default configuration path, which is relative to the
        // working directory.
        String filename = "conf/test/syslab-01.xml";
        if (args.length > 0)
        {
            filename = args[0];
        }
        new Topo(filename);
    }

    private Topo(String filename)
    {
        String frametitle = "Topo";
        syscon = new SystemContainer();

        // Read in a system configuration ...
        try
        {
            // Any failure to open or parse the file, including an unknown tag or a missing unit
            // name, ends the process with status 1; a null container is not added.
            UnitParser up = new UnitParser(new FileInputStream(filename));
            UnitContainer uc = up.getContainer();
            if (uc != null)
            {
                syscon.addUnit(uc);
            }
        }
        catch (Exception e1)
        {
            e1.printStackTrace();
            System.exit(1);
        }

        // Layout main GUI
        try
        {
            // If the host name cannot be resolved, the title stays plain 'Topo'.
            frametitle += " on " + InetAddress.getLocalHost().getHostName();
        }
        catch (Exception e)
        {
        }
        ;
        myFrame = new JFrame(frametitle);
        myViewPanel = new TopoViewPanel(syscon);
        myUIPanel = new TopoControlPanel(myViewPanel, syscon);
        // Topo is registered before the view panel, and listeners are called in registration
        // order, so on Update the new unit is in syscon before the view re-renders it.
        myUIPanel.addTopoEventListener(this);
        myUIPanel.addTopoEventListener(myViewPanel);
        Container cp = myFrame.getRootPane().getContentPane();
        cp.setLayout(new BorderLayout());
        cp.add(myUIPanel, BorderLayout.WEST);
        cp.add(myViewPanel, BorderLayout.CENTER);

        // Show main GUI
        myFrame.pack();
        myFrame.setVisible(true);
        myFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

    }

    /**
     * Each Update press parses the fixed file conf/test/syslab-05.xml and adds its unit to the
     * shared container; any error exits the process.
     */
    @Override
    public void topologyChanged(TopoEvent e)
    {

        try
        {
            UnitParser up = new UnitParser(new FileInputStream("conf/test/syslab-05.xml"));
            UnitContainer uc = up.getContainer();
            System.out.println("uc=" + uc);
            syscon.addUnit(uc);
        }
        catch (Exception e1)
        {
            e1.printStackTrace();
            System.exit(1);
        }
    }
}
