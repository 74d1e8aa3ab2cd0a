/*
 * Client side of the inverter-connected DC bus role over Java RMI: each
 * InverterConnectedDCBusAccessAPI call is passed to the InverterConnectedDCBusRMIServerAPI stub
 * kept in server. The stub comes from setTransportDetails, so that call has to come before the
 * rest. Each access method then runs checkServer from RMIClientBase before the remote call.
 * Failures of the remote call are split by message text: InternalServerException when the
 * server-side marker is present, CommunicationException otherwise. Calling stop clears the stub,
 * and later calls fail until transport details are set again.
 */
package zallaro.syslab.comm.rolebased.rmi;

import zallaro.syslab.comm.rolebased.api.InverterConnectedDCBusAccessAPI;
import zallaro.syslab.comm.rolebased.api.rmi.InverterConnectedDCBusRMIServerAPI;
import zallaro.syslab.comm.shared.AbstractServerAPI;
import zallaro.syslab.comm.shared.AbstractTransportDetails;
import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMIClientBase;
import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.model.CompositeBoolean;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.iec61850.HLTH;
import zallaro.syslab.model.iec61850.LNPL;
import zallaro.syslab.model.iec61850.PNPL;

public class InverterConnectedDCBusRMIClient extends RMIClientBase implements InverterConnectedDCBusAccessAPI {

   /**
    * Check interval given to RMIClientBase in the constructor; its use and unit belong to the base
    * class.
    */
   private final static long CHECK_FREQUENCY = 5000;
   /**
    * Stub that every remote call reads; it is null before setTransportDetails and after stop. In
    * that state a call that reaches the try hits a NullPointerException, which ends up as a
    * CommunicationException because its message never holds the marker.
    */
   private InverterConnectedDCBusRMIServerAPI server = null;

   /**
    * The first argument names the server this client is meant for; the base class also receives
    * the check interval and this class.
    */
   public InverterConnectedDCBusRMIClient() {
      super("InverterConnectedDCBusRMIServer", CHECK_FREQUENCY, InverterConnectedDCBusRMIClient.class);
   }

   /**
    * The stub returned by the base is kept only if the base call succeeds. If that call throws
    * CommunicationException, the earlier stub, or null, remains.
    */
   @Override
   public void setTransportDetails(AbstractTransportDetails atd) throws CommunicationException {
      AbstractServerAPI s = setTransportDetails(atd, InverterConnectedDCBusRMIServerAPI.class);
      server = (InverterConnectedDCBusRMIServerAPI) s;
   }

   /**
    * stopImpl runs first; if it throws, server is not cleared.
    */
   @Override
   public void stop() throws CommunicationException {
      stopImpl();
      server = null;
   }

   /**
    * checkServer sits outside the try, so whatever it throws reaches the caller as is; only
    * failures of the remote call itself are translated below.
    */
   @Override
   public CommonDeviceConfig getNodeConfiguration() throws InternalServerException, CommunicationException {
      checkServer();
      try {
         return server.getNodeConfiguration();
      } catch (Exception e) {
         // Suppose the server side throws a RemoteException whose own message is
         // InternalServerExceptionMarker. RMI then delivers a message reading roughly
         // "RemoteException occurred in server thread; nested exception is:
         // java.rmi.RemoteException: InternalServerExceptionMarker; nested exception is: ...",
         // which matches. A refused connection or an unmarshalling error carries no marker and,
         // like a null message, yields CommunicationException.
         if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
            throw new InternalServerException(e.getMessage(), e);
         } else {
            throw new CommunicationException(e.getMessage(), e);
         }
      }
   }

   /**
    * The CompositeBoolean is returned as the server built it; this client neither inspects nor
    * caches it.
    */
   @Override
   public CompositeBoolean canDCBreakerClose() throws InternalServerException, CommunicationException {
      checkServer();
      try {
         return server.canDCBreakerClose();
      } catch (Exception e) {
         if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
            throw new InternalServerException(e.getMessage(), e);
         } else {
            throw new CommunicationException(e.getMessage(), e);
         }
      }
   }

   /**
    * The command goes out as one remote call with no retry here. Whether it took effect is known
    * only from the int returned or the exception thrown.
    */
   @Override
   public int closeDCBreaker() throws InternalServerException, CommunicationException {
      checkServer();
      try {
         return server.closeDCBreaker();
      } catch (Exception e) {
         if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
            throw new InternalServerException(e.getMessage(), e);
         } else {
            throw new CommunicationException(e.getMessage(), e);
         }
      }
   }

   /**
    * Measurements are fetched from the server on every call; nothing is cached in this client.
    */
   @Override
   public CompositeMeasurement getDCBusPower() throws InternalServerException, CommunicationException {
      checkServer();
      try {
         return server.getDCBusPower();
      } catch (Exception e) {
         if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
            throw new InternalServerException(e.getMessage(), e);
         } else {
            throw new CommunicationException(e.getMessage(), e);
         }
      }
   }

   @Override
   public CompositeMeasurement getDCBusVoltage() throws InternalServerException, CommunicationException {
      checkServer();
      try {
         return server.getDCBusVoltage();
      } catch (Exception e) {
         if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
            throw new InternalServerException(e.getMessage(), e);
         } else {
            throw new CommunicationException(e.getMessage(), e);
         }
      }
   }

   @Override
   public HLTH getInverterHealth() throws InternalServerException, CommunicationException {
      checkServer();
      try {
         return server.getInverterHealth();
      } catch (Exception e) {
         if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
            throw new InternalServerException(e.getMessage(), e);
         } else {
            throw new CommunicationException(e.getMessage(), e);
         }
      }
   }

   @Override
   public LNPL getInverterLogicalNameplate() throws InternalServerException, CommunicationException {
      checkServer();
      try {
         return server.getInverterLogicalNameplate();
      } catch (Exception e) {
         if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
            throw new InternalServerException(e.getMessage(), e);
         } else {
            throw new CommunicationException(e.getMessage(), e);
         }
      }
   }

   @Override
   public String getInverterName() throws InternalServerException, CommunicationException {
      checkServer();
      try {
         return server.getInverterName();
      } catch (Exception e) {
         if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
            throw new InternalServerException(e.getMessage(), e);
         } else {
            throw new CommunicationException(e.getMessage(), e);
         }
      }
   }

   @Override
   public PNPL getInverterPhysicalNameplate() throws InternalServerException, CommunicationException {
      checkServer();
      try {
         return server.getInverterPhysicalNameplate();
      } catch (Exception e) {
         if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
            throw new InternalServerException(e.getMessage(), e);
         } else {
            throw new CommunicationException(e.getMessage(), e);
         }
      }
   }

   @Override
   public CompositeMeasurement getInverterRuntime() throws InternalServerException, CommunicationException {
      checkServer();
      try {
         return server.getInverterRuntime();
      } catch (Exception e) {
         if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
            throw new InternalServerException(e.getMessage(), e);
         } else {
            throw new CommunicationException(e.getMessage(), e);
         }
      }
   }

   @Override
   public CompositeBoolean isDCBreakerClosed() throws InternalServerException, CommunicationException {
      checkServer();
      try {
         return server.isDCBreakerClosed();
      } catch (Exception e) {
         if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
            throw new InternalServerException(e.getMessage(), e);
         } else {
            throw new CommunicationException(e.getMessage(), e);
         }
      }
   }

   @Override
   public CompositeBoolean isInverterReady() throws InternalServerException, CommunicationException {
      checkServer();
      try {
         return server.isInverterReady();
      } catch (Exception e) {
         if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
            throw new InternalServerException(e.getMessage(), e);
         } else {
            throw new CommunicationException(e.getMessage(), e);
         }
      }
   }

   @Override
   public CompositeBoolean isInverterRunning() throws InternalServerException, CommunicationException {
      checkServer();
      try {
         return server.isInverterRunning();
      } catch (Exception e) {
         if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
            throw new InternalServerException(e.getMessage(), e);
         } else {
            throw new CommunicationException(e.getMessage(), e);
         }
      }
   }

   /**
    * Like closeDCBreaker: one remote call, no retry and no state change on the client side, with
    * the int result passed back unread.
    */
   @Override
   public int openDCBreaker() throws InternalServerException, CommunicationException {
      checkServer();
      try {
         return server.openDCBreaker();
      } catch (Exception e) {
         if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
            throw new InternalServerException(e.getMessage(), e);
         } else {
            throw new CommunicationException(e.getMessage(), e);
         }
      }
   }

   /**
    * This client keeps no record of whether the inverter was started; each call simply reflects
    * the server's answer.
    */
   @Override
   public int startInverter() throws InternalServerException, CommunicationException {
      checkServer();
      try {
         return server.startInverter();
      } catch (Exception e) {
         if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
            throw new InternalServerException(e.getMessage(), e);
         } else {
            throw new CommunicationException(e.getMessage(), e);
         }
      }
   }

   /**
    * Nothing on this side ties this call to an earlier startInverter; each command stands alone.
    */
   @Override
   public int stopInverter() throws InternalServerException, CommunicationException {
      checkServer();
      try {
         return server.stopInverter();
      } catch (Exception e) {
         if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
            throw new InternalServerException(e.getMessage(), e);
         } else {
            throw new CommunicationException(e.getMessage(), e);
         }
      }
   }
}
