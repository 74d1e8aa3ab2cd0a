/*
 * Keeps an in-memory registry of virtual devices keyed by device ID and of communication
 * interfaces keyed by CIF name. It also holds each interface's sub-interface list, captured when
 * the interface registers, and answers the DeviceProxy queries from these tables. Queries link
 * devices to interfaces by comparing a device's type and subtype with the interface's VD type and
 * subtype list. Every successful register or unregister recomputes configID, so a client can
 * compare two IDs to notice a change. The constructor registers the object with the
 * ServiceLocator, and start and stop create and tear down the XML-RPC server built on this object.
 */
package zallaro.syslab.comm.proxy;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import java.util.zip.CRC32;

import zallaro.syslab.hw.virtualdevice.VirtualDevice;
import zallaro.syslab.platform.serviceLocator.ServiceLocator;

/**
 * The implmentation of the {@link DeviceProxy} API. It upholds the
 * following invariant:
 * 
 * HashTable vds contains the VDs in key-value pairs (VD.getDeviceID(), VD)
 * 
 * HashTable comms contains the CIFs in key-value pairs (CIF.getCIFName(), CIF)
 * 
 * HashTable subcomms contains the SubIFs in key-value pairs (CIF, Vector of
 * SubIFs)
 */
public class DeviceProxyImpl implements DeviceProxyInternalAPI
{
	public static final String DEVICEPROXYNAME = "DEVICEPROXY";

	private Hashtable<String, VirtualDevice> vds;

	private Hashtable<String, AbstractCommInterface> comms;

	/**
	 * Keyed by the interface object itself, so lookups depend on its equals and hashCode; each
	 * vector is a copy made at registration.
	 */
	private Hashtable<AbstractCommInterface, Vector<AbstractCommSubInterface>> subcomms;

	private String nodeName;

	private DeviceProxyXMLRPCServer rpcSvr = null;

	/**
	 * Holds 0 until the first successful registration or removal; after that it is set only by
	 * recalculateConfigID.
	 */
	private int configID;

	public DeviceProxyImpl(String nodeName)
	{
		// Create here the Hashtables
		this.vds = new Hashtable<String, VirtualDevice>();
		this.comms = new Hashtable<String, AbstractCommInterface>();
		this.subcomms = new Hashtable<AbstractCommInterface, Vector<AbstractCommSubInterface>>();

		this.nodeName = nodeName;

		// Before starting the RPCServer, add this into the ServiceLocator
		ServiceLocator.GetInstance().RegisterService(this);
	}

	/**
	 * Start will start a new XML RPC Server, that will be able to access the
	 * data given by the DeviceProxy.
	 */
	public void start() throws IOException
	{
		this.rpcSvr = new DeviceProxyXMLRPCServer(this);
	}

	/**
	 * Stop will stop the XML RPC Server.
	 */
	public void stop()
	{
		// Requires a prior start, since rpcSvr is null before it and after a stop.
		this.rpcSvr.stop();
		this.rpcSvr = null;
	}

	// Derives the configuration ID from a CRC over the hash codes of the current state
	private void recalculateConfigID()
	{
		// Feeds each of the four hash codes into the CRC as four bytes, lowest first: 0x12345678
		// gives 0x78, 0x56, 0x34, 0x12. The cast to byte keeps only the low 8 bits, so the last
		// shift yields the top byte even for negative codes. Equal table contents give an equal
		// ID, and a change almost always alters it, though collisions are possible.
		CRC32 crc = new CRC32();
		int[] b={vds.hashCode(), comms.hashCode(), subcomms.hashCode(), nodeName.hashCode()};
		for (int i=0; i<b.length; i++) {
			crc.update((byte)(b[i]&0xFF));
			crc.update((byte)((b[i]&0xFF00)>>8));
			crc.update((byte)((b[i]&0xFF0000)>>16));
			crc.update((byte)((b[i]&~0xFFFFFF)>>24));
		}
		// The unsigned 32-bit CRC is truncated to int, so configID can be negative.
		this.configID=(int)crc.getValue();
	}
	@Override
	public boolean registerVirtualDevice(VirtualDevice vd)
	{
		String did = vd.getDeviceID();

		// A duplicate device ID is rejected, leaving the existing entry and configID unchanged.
		if (!this.vds.containsKey(did))
		{
			this.vds.put(did, vd);
			recalculateConfigID();
			System.out.println("Registered VD:" + vd.getDeviceID());
			return true;
		}
		else
		{
			return false;
		}
	}

	@Override
	public boolean unregisterVirtualDevice(VirtualDevice vd)
	{
		String did = vd.getDeviceID();

		if (this.vds.containsKey(did))
		{
			this.vds.remove(did);
			recalculateConfigID();
			return true;
		}
		else
		{
			return false;
		}
	}

	@Override
	public boolean registerCommInterface(AbstractCommInterface aci)
	{
		System.out.println("registerCommInterface");
		String cid = aci.getCIFName();

		if (!this.comms.containsKey(cid))
		{
			this.comms.put(cid, aci);
			// The sub-interface list is copied now, so sub-interfaces the CIF adds or drops later
			// are not seen by getCSIsForCIF, getCSIType or getCSIsForCIFByType. getSubInterfaces
			// must return a non-null array here.
			AbstractCommSubInterface[] subs = aci.getSubInterfaces();
			this.subcomms.put(aci, new Vector<AbstractCommSubInterface>(Arrays.asList(subs)));
			recalculateConfigID();
			return true;
		}
		else
		{
			return false;
		}
	}

	@Override
	public boolean unregisterCommInterface(AbstractCommInterface aci)
	{
		String cid = aci.getCIFName();

		// Looks up by name but removes the sub-interface entry by object, so the argument must be
		// the instance that was registered for both entries to go.
		if (this.comms.containsKey(cid))
		{
			this.comms.remove(cid);
			this.subcomms.remove(aci);
			recalculateConfigID();
			return true;
		}
		else
		{
			return false;
		}
	}

	public int getConfigID()
	{
		return this.configID;
	}

	public String getNodeName()
	{
		return this.nodeName;
	}

	public Vector<String> getVDs()
	{
		// Returns a copy of the keys, so changing the vector does not touch the registry.
		return new Vector<String>(this.vds.keySet());
	}

	public String getVDType(String vdname)
	{
		VirtualDevice vd = this.vds.get(vdname);

		if (vd == null)
			return null;

		return vd.getDeviceType();
	}

	public String getVDSubType(String vdname)
	{
		VirtualDevice vd = this.vds.get(vdname);

		if (vd == null)
			return null;

		return vd.getDeviceSubType();
	}

	public Vector<String> getVDsByVDType(String vdtype)
	{
		Vector<String> rv = new Vector<String>();
		Collection<VirtualDevice> vdcol = this.vds.values();
		Iterator<VirtualDevice> vdit = vdcol.iterator();
		VirtualDevice vd;

		while (vdit.hasNext())
		{
			vd = vdit.next();
			if (vd.getDeviceType().equals(vdtype))
			{
				rv.add(vd.getDeviceID());
			}
		}

		return rv;
	}

	public Vector<String> getVDsByVDType(String vdtype, String vdsubtype)
	{
		Vector<String> rv = new Vector<String>();
		Collection<VirtualDevice> vdcol = this.vds.values();
		Iterator<VirtualDevice> vdit = vdcol.iterator();
		VirtualDevice vd;

		while (vdit.hasNext())
		{
			vd = vdit.next();
			// Subtypes match when both are null or when they are equal. A null vdsubtype matches
			// only VDs without a subtype, and a non-null one never matches a VD whose subtype is
			// null.
			if (vd.getDeviceType().equals(vdtype)
					&& ((vd.getDeviceSubType() == null && vdsubtype == null) || (vd.getDeviceSubType() != null && vd
							.getDeviceSubType().equals(vdsubtype))))
			{
				rv.add(vd.getDeviceID());
			}
		}

		return rv;
	}

	public Vector<String> getCIFs()
	{
		return new Vector<String>(this.comms.keySet());
	}

	public Vector<String> getCIFsForVD(String vdname)
	{
		VirtualDevice vd = this.vds.get(vdname);
		// An unknown device name gives null, unlike the empty vector returned for a known device
		// with no matching CIF.
		if (vd == null)
			return null;

		Vector<String> rv = new Vector<String>();
		Collection<String> aciscol = this.comms.keySet();
		Iterator<String> acisit = aciscol.iterator();
		AbstractCommInterface aci;
		String acs;

		while (acisit.hasNext())
		{
			acs = acisit.next();
			aci = this.comms.get(acs);
			if (aci.getVDType().equals(vd.getDeviceType()))
			{
				String[] acist = aci.getVDSubtypes();
				// A CIF with a null or empty subtype list accepts any subtype of its VD type;
				// otherwise the VD's subtype must be listed, and the break adds the CIF only once
				// even if the subtype is listed twice.
				if (acist == null || acist.length == 0)
				{
					rv.add(aci.getCIFName());
				}
				else
				{
					for (int i = 0; i < acist.length; i++)
					{
						if (acist[i].equals(vd.getDeviceSubType()))
						{
							rv.add(aci.getCIFName());
							break;
						}
					}
				}
			}
		}

		return rv;
	}

	public Vector<String> getCIFsByCIFType(String ciftype)
	{
		Vector<String> rv = new Vector<String>();
		Collection<String> aciscol = this.comms.keySet();
		Iterator<String> acisit = aciscol.iterator();
		AbstractCommInterface aci;
		String acs;

		while (acisit.hasNext())
		{
			acs = acisit.next();
			aci = this.comms.get(acs);
			if (aci.getCIFType().equals(ciftype))
			{
				rv.add(aci.getCIFName());
			}
		}

		return rv;
	}

	public String getCIFType(String cifname)
	{
		AbstractCommInterface aci = this.comms.get(cifname);
		if (aci == null)
			return null;

		return aci.getCIFType();
	}

	public Vector<String> getCSIsForCIF(String cifname)
	{
		AbstractCommInterface aci = this.comms.get(cifname);
		if (aci == null)
			return null;

		Vector<AbstractCommSubInterface> scl = this.subcomms.get(aci);
		if (scl == null)
			return null;

		Vector<String> rv = new Vector<String>();
		Iterator<AbstractCommSubInterface> sclit = scl.iterator();
		AbstractCommSubInterface sif;
		while (sclit.hasNext())
		{
			sif = sclit.next();
			// Each entry is the name and type joined by a colon, e.g. "sub1:type1"; getCSIType
			// accepts this form as well as the bare name.
			rv.add(sif.getName()+":"+sif.getCommSubType());
		}

		return rv;
	}

	public String getCSIType(String cifname, String csiname)
	{
		AbstractCommInterface aci = this.comms.get(cifname);
		if (aci == null)
			return null;

		Vector<AbstractCommSubInterface> scl = this.subcomms.get(aci);
		if (scl == null)
			return null;

		Iterator<AbstractCommSubInterface> sclit = scl.iterator();
		AbstractCommSubInterface sif;
		while (sclit.hasNext())
		{
			sif = sclit.next();
			// The first sub-interface whose bare name or name:type form equals csiname wins;
			// csiname must be non-null.
			if (csiname.equals(sif.getName()) || csiname.equals(sif.getName()+":"+sif.getCommSubType())) {
				return sif.getCommSubType();
			}
		}

		return null;
	}

	public Vector<String> getCSIsForCIFByType(String cifname, String csitype)
	{
		if (csitype == null) {
			throw new IllegalArgumentException("getCSIsForCIFByType: CSI type must not be null");
		}

		AbstractCommInterface aci = this.comms.get(cifname);
		if (aci == null)
			return null;

		Vector<AbstractCommSubInterface> scl = this.subcomms.get(aci);
		if (scl == null)
			return null;

		Vector<String> rv = new Vector<String>();
		Iterator<AbstractCommSubInterface> sclit = scl.iterator();
		AbstractCommSubInterface sif;
		while (sclit.hasNext())
		{
			sif = sclit.next();
			// Unlike getCSIsForCIF, only bare names are returned here.
			if (csitype.equals(sif.getCommSubType())) {
				rv.add(sif.getName());
			}
		}

		return rv;
	}

	public Vector<String> getVDsByCIFName(String cifname)
	{
		// An unknown CIF gives null; otherwise each registered VD of the CIF's VD type is tested
		// against its subtype list.
		AbstractCommInterface aci = this.comms.get(cifname);

		if (aci == null)
			return null;

		Vector<String> rv = new Vector<String>();
		Collection<String> vdscol = this.vds.keySet();
		Iterator<String> vdsit = vdscol.iterator();
		String vid;
		VirtualDevice vd;

		while (vdsit.hasNext())
		{
			vid = vdsit.next();
			vd = this.vds.get(vid);

			if (vd.getDeviceType().equals(aci.getVDType()))
			{
				String[] acist = aci.getVDSubtypes();

				// As in getCIFsForVD, a CIF with a null or empty subtype list accepts VDs of any
				// subtype.
				if (acist == null || acist.length == 0)
				{
					rv.add(vd.getDeviceID());
					continue;
				}

				if (acist != null)
				{
					for (int i = 0; i < acist.length; i++)
					{
						if (acist[i].equals(vd.getDeviceSubType()))
						{
							rv.add(vd.getDeviceID());
							break;
						}
					}
				}
			}
		}

		return rv;
	}

	/*
	 * Note: The following methods are not implemented yet.
	 */

	public Vector<String> getVDsByCIFAndCSIName(String cifname, String csiname)
	{
		throw new IllegalStateException("Not yet implemented");
	}

	public Vector<String> getVDsByCIFType(String ciftype)
	{
		throw new IllegalStateException("Not yet implemented");
	}

	public Vector<String> getVDsByCIFType(String ciftype, String csitype)
	{
		throw new IllegalStateException("Not yet implemented");
	}

	public Vector<String> getCSIsByCIFAndCSIType(String ciftype, String csitype)
	{
		throw new IllegalStateException("Not yet implemented");
	}

	public Vector<String> getCSITypesForCIF(String cifname)
	{
		throw new IllegalStateException("Not yet implemented");
	}

	public Vector<String> getCSIsForVD(String vdname, String cifname)
	{
		VirtualDevice vd = this.vds.get(vdname);

		if (vd == null)
			return null;

		AbstractCommInterface aci = this.comms.get(cifname);
		if (aci == null)
			return null;

		Vector<String> rv = new Vector<String>();
		// Asks the CIF at call time for the sub-interfaces of this particular VD instead of using
		// the copy held in subcomms, and returns their types rather than their names.
		AbstractCommSubInterface[] acsis = aci.getSubInterfaces(vd);

		for (int i = 0; i < acsis.length; i++)
		{
			rv.add(acsis[i].getCommSubType());
		}

		return rv;
	}

	public Hashtable<String, String> getAccessInformation(String vdname, String cifname, String csiname)
	{
		VirtualDevice vd = this.vds.get(vdname);

		if (vd == null)
			return null;

		AbstractCommInterface aci = this.comms.get(cifname);
		if (aci == null)
			return null;

		AbstractCommSubInterface[] acsis = aci.getSubInterfaces(vd);
		if (acsis == null)
			return null;

		for (int i = 0; i < acsis.length; i++)
		{
			AbstractCommSubInterface acsi = acsis[i];
			// csiname is compared with the sub-interface type, not its name. The first match's
			// access information is returned, and no match gives null.
			if (acsi.getCommSubType().equals(csiname))
				return acsi.getAccessInformation();
		}

		return null;
	}

}
