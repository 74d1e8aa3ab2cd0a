/*
 * Renders a rolling text chart to standard output. Producers enqueue per-second column strings
 * through addNewData, and one background thread drains them into a time-keyed map, redraws, prunes
 * past seconds, then waits. Other threads touch only the queue; the map is read and written only
 * by the run loop. Each column is one second counted forward from the current second, and each
 * character of a column's string fills one row from the bottom up.
 */
package zallaro.syslab.control.arbitrator.common;

import java.io.PrintStream;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import zallaro.syslab.control.arbitrator.data.AsciiGraphData;

public class AsciiGraph implements Runnable {

	private static final int GRAPH_WIDTH = 60; // in seconds
	private static final int GRAPH_HEIGHT = 10; // in characters

	private SortedMap<Long,String> graph = new TreeMap<Long,String>();
	/**
	 * Capacity 1024; addNewData blocks its caller while the queue is full.
	 */
	private BlockingQueue<AsciiGraphData> newDataQueue = new ArrayBlockingQueue<AsciiGraphData>(1024);
	
	@Override
	public void run() {
		// update graph when new data is added,
		// or every second
		while(true) {
			processNewData();
			updateGraph();
			discardOldData();
			sleepAndCheck();
		}
	}

	/**
	 * Waits up to one second for new data; an item that arrives is put back so the next
	 * processNewData stores it, so a redraw follows new data promptly instead of after the full
	 * second. An interrupt becomes a RuntimeException, which ends the run loop.
	 */
	private void sleepAndCheck() {
		try {
			AsciiGraphData newData = newDataQueue.poll(1, TimeUnit.SECONDS);
			if(newData != null)
				newDataQueue.put(newData);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	private void updateGraph() {
		char[][] output = new char[GRAPH_WIDTH][GRAPH_HEIGHT];
		long nowInSeconds = System.currentTimeMillis()/1000;
		for(int col=0; col<GRAPH_WIDTH; col++) {
			// Column col shows second now+col, so the chart looks 60 seconds ahead; in main, the
			// entry at now+3 lands in column 3.
			String data = graph.get(nowInSeconds+col);
			if(data == null)
				data = "";
			for(int row=0; row<GRAPH_HEIGHT; row++) {
				// Character 0 of the string goes on the bottom row (row 9), so "###" fills rows 9,
				// 8 and 7; rows beyond the string's length show '.', and characters past the tenth
				// are never drawn.
				int posInData = GRAPH_HEIGHT-1-row;
				char marker = '.';
				if(posInData<data.length())
					marker = data.charAt(posInData);
				output[col][row] = marker;
			}
		}
		PrintStream out = System.out;
		out.println("");
		for(int row=0; row<GRAPH_HEIGHT; row++) {
			for(int col=0; col<GRAPH_WIDTH; col++)
				out.print(output[col][row]);
			out.println("");
		}
	}

	private void processNewData() {
		AsciiGraphData newData;
		while((newData = newDataQueue.poll())!=null)
			graph.put(newData.getSecond(), newData.getData());
	}

	private void discardOldData() {
		long nowInSeconds = System.currentTimeMillis()/1000;
		// headMap excludes its bound, so only keys below now-1 are removed and the current and
		// previous seconds survive; clearing the view removes the entries from graph itself.
		SortedMap<Long, String> oldData = graph.headMap(nowInSeconds-1);
		oldData.clear();
	}

	public void addNewData(AsciiGraphData newData) {
		try {
			newDataQueue.put(newData);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
	
	public static void main(String[] args) {
		AsciiGraph graph = new AsciiGraph();
		new Thread(graph).start();
		long nowInSeconds = System.currentTimeMillis()/1000;
		graph.addNewData(new AsciiGraphData(nowInSeconds+10, "###"));
		graph.addNewData(new AsciiGraphData(nowInSeconds+3, "#####"));
	}
	
}
