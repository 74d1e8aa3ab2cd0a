package zallaro.syslab.hw;

/**
* This interface defines the methods needed to be implemented by objects listening to various
* events of interest in the process image. Primarily, these events include external changes
* to the various internal classes (such as a new a new MeasurementItem or CompositeData
* class being assigned to the ProcessImage, but other, more mundane IO related events might
* be relevant too. *
 */
public interface ProcessImageListener
{
	/**
	 * Called after command data such as control parameters changes.
	 */
	public void commandUpdate ();
	public void measurementUpdate ();
	public void configUpdate ();
}
