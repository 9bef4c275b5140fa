/*
 * Holds a flag on one trace: a selected sample and an x interval from x0 to x1, both rendered as
 * text with the trace's own axis formats. clearFlag resets all three, after which both text
 * getters return null.
 */
package com.jalsazo.graph.statistics.bean;

import org.csstudio.swt.xygraph.dataprovider.ISample;
import org.csstudio.swt.xygraph.figures.Trace;

public class FlagBean {

	private ISample sample;
	private Double x0;
	private Double x1;
	
	/**
	 * Set only by the constructor; both text getters read its axes once a sample or both x values
	 * are present.
	 */
	Trace trace;

	public FlagBean(Trace trace) {
		this.trace = trace;
	}

	public Double getX0() {
		return x0;
	}
	public void setX0(Double x0) {
		this.x0 = x0;
	}
	public Double getX1() {
		return x1;
	}
	public void setX1(Double x1) {
		this.x1 = x1;
	}
	public ISample getSample() {
		return sample;
	}
	public void setSample(ISample sample) {
		this.sample = sample;
	}

	public void clearFlag() {
		sample = null;
		x0 = null;
		x1 = null;
	}

	public String getFlagYAxisText() {
		String yAxisText = null;
		if (sample != null) {
			yAxisText = trace.getYAxis().format(sample.getYValue());
		}
		return yAxisText;
	}
	
	public String getFlagXAxisText() {
		String xAxisText = null;
		// Both ends are needed, so with only x0 set the result stays null; the text is padded with
		// one space on each side, as in " [a b] ".
		if (x0 != null && x1 != null) {
			xAxisText = new StringBuilder(" [").append(trace.getXAxis().format(x0)).append(" ").append(trace.getXAxis().format(x1)).append("] ").toString();
		}
		return xAxisText;
	}

}
