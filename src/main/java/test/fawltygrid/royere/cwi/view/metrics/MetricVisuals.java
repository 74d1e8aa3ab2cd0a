/*
 * Maps a graph metric value onto an RGB colour by linear interpolation between two end colours,
 * and uses it to colour each edge from its source node's value to its target node's value. The
 * value range comes from a GraphStatistics given to a constructor or to setStatistics; until one
 * is given, min and max stay 0. Node visuals are left unchanged.
 */
package test.fawltygrid.royere.cwi.view.metrics;

import java.awt.Color;

import test.fawltygrid.royere.cwi.framework.PropertyInfo;
import test.fawltygrid.royere.cwi.structure.Edge;
import test.fawltygrid.royere.cwi.structure.Graph;
import test.fawltygrid.royere.cwi.structure.GraphStatistics;
import test.fawltygrid.royere.cwi.structure.Metric;
import test.fawltygrid.royere.cwi.structure.MetricValue;
import test.fawltygrid.royere.cwi.structure.Node;
import test.fawltygrid.royere.cwi.util.FactoryEntry;
import test.fawltygrid.royere.cwi.util.Visuals;

public class MetricVisuals implements FactoryEntry {
	
	public PropertyInfo properties = new PropertyInfo(this); 
	
	public static String NUMBER_OF_COLOURS_KEY = "Number_Of_Metric_Colours";

	protected void setProperties(){
		// Stored under the same text that NUMBER_OF_COLOURS_KEY holds; every constructor calls
		// this before anything else.
		properties.setProperty("Number_Of_Metric_Colours", new Integer(2));  
	}
	
	
	
	protected float min; /* minimum metric value that will be used to interpolate the colours */
	protected float max; /* maximum metric value */
	/**
	 * Default end colours are blue for min and red for max, each as three RGB floats in 0..1.
	 * Replacement arrays are kept by reference, not copied.
	 */
	protected float[] cMin = Color.blue.getRGBColorComponents(null);
	protected float[] cMax = Color.red.getRGBColorComponents(null);

	public String getName() {
		return "Two colour transition";
	}

	public String toString() {
		return "Two colour transition colouring method";
	}

	

	
	
	protected MetricVisuals(GraphStatistics statistics)
	{
		setProperties();
		if(statistics!=null)
			setStatistics(statistics);
	}
	
	
	protected MetricVisuals(GraphStatistics statistics, float[] cmin, float[] cmax)
	{
		setProperties();
		// A colour array of any other length is ignored and the default is kept; a null array
		// throws NullPointerException here.
		if(cmin.length == 3) this.cMin = cmin;
		if(cmax.length == 3) this.cMax = cmax;
		if(statistics!=null)
			setStatistics(statistics);
	}
	
	
	protected MetricVisuals(float[] cmin, float[] cmax)
	{
		setProperties();
		if(cmin.length == 3) this.cMin = cmin;
		if(cmax.length == 3) this.cMax = cmax;
			
	}

	
	
	public MetricVisuals()
	{
		setProperties();
	}
	
	
	public void setStatistics(GraphStatistics statistics)
	{
		if(statistics == null)
			return;
		// Only the magnitudes of the extreme values are kept, as floats.
		MetricValue min = statistics.getMin();
		this.min = (float) min.magnitude();
		MetricValue max = statistics.getMax();
		this.max = (float) max.magnitude();
	}

	
	
	public void setStatistics(GraphStatistics statistics, float[] cmin, float[] cmax)
	{
		// Colours are applied before the null check, so they change even when statistics is null.
		if(cmin.length == 3) this.cMin = cmin;
		if(cmax.length == 3) this.cMax = cmax;
		
		if(statistics == null)
			return;
		MetricValue min = statistics.getMin();
		this.min = (float) min.magnitude();
		MetricValue max = statistics.getMax();
		this.max = (float) max.magnitude();
	}


	
	
	public float[] getMaxColor()
	{
		// The stored array itself is returned, so writing to it changes later colours.
		return cMax;
	}
	
	
	public float[] getMinColor()
	{
		return cMin;
	}
	
	
	protected float[] getColor(Metric metric)
	{
		MetricValue fValue = metric.getOrCalculateValue();
		float f = (float) fValue.magnitude();
		// Each channel is interpolated linearly: with blue to red, min 0, max 10 and a value of 5,
		// the result is (0.5, 0, 0.5). Values outside [min, max] are not clamped, so channels can
		// go past the end colours.
		float red   = cMin[0] + (cMax[0] - cMin[0])*(f - min)/(max - min);
		float green = cMin[1] + (cMax[1] - cMin[1])*(f - min)/(max - min);
		float blue  = cMin[2] + (cMax[2] - cMin[2])*(f - min)/(max - min);
		
		// Alpha is fixed at 0.5 for every colour.
		return new float[] {red, green, blue, 0.5f};
	}
		
	public void modifyEdgeVisuals(Visuals v, Edge e, Node source, Node target, Graph graph, String metricName)
	{
		Metric sourceMetric = source.getMetric(metricName, graph);
		Metric targetMetric = target.getMetric(metricName, graph);
		// If either end lacks the metric, v is left untouched, including any earlier lineColours.
		if(sourceMetric == null || targetMetric == null)
		{
			return;
		}
		
		// Index 0 holds the source end's colour and index 1 the target end's; this replaces any
		// previous lineColours array.
		v.lineColours = new float[2][];
		v.lineColours[0] = getColor(sourceMetric);
		v.lineColours[1] = getColor(targetMetric);
	}
	
	
	public void modifyNodeVisuals(Visuals v, Node n, Graph graph, String metricName)
	{
	}	

	
	
	public String dependentEntries() {
		return null;
	}
	

}
