/*
 * Stand-in for the charting library org.csstudio.swt.xygraph, which no registry serves: written
 * from the calls of com.jalsazo.graph.statistics, with only the members it uses.
 */
package org.csstudio.swt.xygraph.dataprovider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A bounded buffer of samples that drops its oldest sample when a new one arrives while it is
 * full. Readers that iterate lock the provider.
 */
public class CircularBufferDataProvider implements IDataProvider {

	/** Enough for one sample per class at the most classes that the plug-in allows. */
	private static final int BUFFER_SIZE = 100;
	private final List<ISample> buffer = new ArrayList<ISample>();
	private final List<IDataProviderListener> listeners = new CopyOnWriteArrayList<IDataProviderListener>();

	/**
	 * @param chronological
	 *            the stand-in keeps the samples in the order they are added, either way
	 */
	public CircularBufferDataProvider(boolean chronological) {
	}

	public synchronized void clearTrace() {
		buffer.clear();
		fireDataChanged();
	}

	public synchronized void addSample(ISample sample) {
		if (buffer.size() >= BUFFER_SIZE)
			buffer.remove(0);
		buffer.add(sample);
		fireDataChanged();
	}

	@Override
	public synchronized int getSize() {
		return buffer.size();
	}

	@Override
	public synchronized ISample getSample(int index) {
		return buffer.get(index);
	}

	public Iterator<ISample> iterator() {
		return buffer.iterator();
	}

	@Override
	public void addDataProviderListener(IDataProviderListener listener) {
		listeners.add(listener);
	}

	private void fireDataChanged() {
		for (IDataProviderListener listener : listeners)
			listener.dataChanged(this);
	}
}
