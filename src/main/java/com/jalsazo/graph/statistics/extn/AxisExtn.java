/*
 * An Axis subclass that replaces the parent's tick label and mark figures with its own and lays
 * them out itself. updateTick caches the axis pixel length while the axis is dirty.
 * getValuePosition and getPositionValue use that length, less a margin at each end, to map values
 * to pixels and back on a linear or log10 scale. getPreferredSize measures a throwaway label
 * figure and keeps its tick values for getTickLabelValues. Layout and both mappings rely on
 * updateTick having run since the last size change.
 */
package com.jalsazo.graph.statistics.extn;

import java.util.ArrayList;

import org.csstudio.swt.xygraph.figures.Axis;
import org.csstudio.swt.xygraph.linearscale.AbstractScale;
import org.csstudio.swt.xygraph.linearscale.LinearScale;
import org.csstudio.swt.xygraph.linearscale.LinearScaleTickLabels;
import org.csstudio.swt.xygraph.linearscale.LinearScaleTickMarks;
import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;

public class AxisExtn extends Axis
{
	 
	/**
	 * Pixel gap between the tick-mark strip and the labels, used in both sizing and layout.
	 */
	private static final int SPACE_BTW_MARK_LABEL = 3;
	private static final int GAP = 0;
	
	private ArrayList<Double> tickLabelValues;
	private LinearScaleTickLabelsExtn tickLabels;
	private LinearScaleTickMarks tickMarks;
	/**
	 * Pixel length along the axis, taken from the client area only in updateTick; zero until the
	 * first dirty update.
	 */
	private int length = 0;
	
	public AxisExtn(String title, boolean yAxis) 
	{
		super(title, yAxis);
		// Runs after super so the parent's figures exist and can be removed.
		updateScaleLablesAndMarks();
	}
	
	// replaces the parent's tick label and tick mark figures with this axis' own
	private void updateScaleLablesAndMarks()
	{
		LinearScaleTickLabels scaleTickLabels = super.getScaleTickLabels();
		LinearScaleTickMarks scaleTickMarks = super.getScaleTickMarks();
		// Removing the parent's figures keeps two sets from painting, and the overridden getters
		// below return the replacements.
		remove(scaleTickLabels);
		remove(scaleTickMarks);
		tickLabels = new LinearScaleTickLabelsExtn(this);
		tickMarks = new LinearScaleTickMarks(this);
		add(tickLabels);
		add(tickMarks);
	}
	
    public Dimension getPreferredSize(int wHint, int hHint) 
    {
        Dimension d = new Dimension(wHint, hHint);
        
        // A separate figure is measured so the live labels keep their state. Horizontal example:
        // 20-pixel labels and a 15-pixel title give a height of 20 + 3 + 6 + 15 = 44.
        LinearScaleTickLabelsExtn fakeTickLabels = new LinearScaleTickLabelsExtn(this);
        if (isHorizontal()) {
            fakeTickLabels.update(wHint - 2 * getMargin());
            d.height = fakeTickLabels.getTickLabelMaxHeight() + SPACE_BTW_MARK_LABEL
                    + 6;
        } else {
            fakeTickLabels.update(hHint - 2 * getMargin());
            d.width = fakeTickLabels.getTickLabelMaxLength() + SPACE_BTW_MARK_LABEL
                    + 6;
        }
        
        // Stored for getTickLabelValues, which returns null until this method has run.
        tickLabelValues = fakeTickLabels.getTickLabelValues();
        
        if (isHorizontal())
            d.height += FigureUtilities.getTextExtents(getTitle(), getTitleFont()).height
                    + GAP;
        else
            d.width += FigureUtilities.getTextExtents(getTitle(), getTitleFont()).height
                    + GAP;
        
        return d;
    }
	
    @Override
    protected void layout() 
    {
        // Labels are refreshed first so their maximum height and length match the current size.
        updateTick();
        Rectangle area = getClientArea();
        
        // Horizontal, primary side: the marks fill the area and the labels start 9 pixels down (6
        // + 3), below the 6-pixel mark strip.
        if (isHorizontal() && getTickLablesSide() == AbstractScale.LabelSide.Primary) {
            tickLabels.setBounds(new Rectangle(area.x, area.y + 6
                    + SPACE_BTW_MARK_LABEL, area.width, area.height - 6));
            tickMarks.setBounds(area);
        } else if (isHorizontal()
                && getTickLablesSide() == AbstractScale.LabelSide.Secondary) {
            // Horizontal, secondary side: the marks take the bottom 6 pixels and the labels sit
            // just above them.
            tickLabels.setBounds(new Rectangle(area.x, area.y + area.height - 6
                    - tickLabels.getTickLabelMaxHeight() - SPACE_BTW_MARK_LABEL,
                    area.width, tickLabels.getTickLabelMaxHeight()));
            tickMarks.setBounds(new Rectangle(area.x,
                    area.y + area.height - 6, area.width, 6));
        } else if (getTickLablesSide() == AbstractScale.LabelSide.Primary) {
            // Vertical, primary side: the marks take the right 6 pixels and the labels are
            // right-aligned to their left.
            tickLabels.setBounds(new Rectangle(area.x + area.width - 6
                    - tickLabels.getTickLabelMaxLength() - SPACE_BTW_MARK_LABEL, area.y,
                    tickLabels.getTickLabelMaxLength(), area.height));
            tickMarks
                    .setBounds(new Rectangle(area.x + area.width - 6, area.y,
                            6, area.height));
        } else {
            // Vertical, secondary side: the marks take the left 6 pixels and the labels start 9
            // pixels to the right.
            tickLabels.setBounds(new Rectangle(area.x + 6
                    + SPACE_BTW_MARK_LABEL, area.y, tickLabels.getTickLabelMaxLength(),
                    area.height));
            tickMarks.setBounds(new Rectangle(area.x, area.y, 6, area.height));
        }

    }

    @Override
    public void updateTick() 
    {
        if (isDirty())
        {
            // Horizontal axes use the width and vertical axes the height. Labels update only when
            // the length exceeds both margins, but the dirty flag is cleared either way.
            length = isHorizontal() ? getClientArea().width : getClientArea().height;
            if (length > 2 * getMargin())
                tickLabels.update(length - 2 * getMargin());
            setDirty(false);
        }
    }
    

    @Override
    public int getValuePosition(double value, boolean relative) 
    {
        if (dirty) 
        {
            updateTick();
        }
        int pixelsToStart = 0;
        
        if (logScaleEnabled) 
        {
            // log10 is undefined at zero and below, so such values are clamped to min.
            if (value <= 0)
                value = min;
            pixelsToStart = (int) ((Math.log10(value) - Math.log10(min))
                    / (Math.log10(max) - Math.log10(min)) * (length - 2 * getMargin()))
                    + getMargin();
        } 
        else 
        {
            // Example: min 0, max 100, length 500, margin 10. A value of 25 gives 25/100 * 480 +
            // 10 = 130 pixels from the start.
            pixelsToStart = (int) ((value - min) / (max - min) * (length - 2 * getMargin()))
                    + getMargin();
        }

        if (relative)
        {
            if (getOrientation() == LinearScale.Orientation.HORIZONTAL)
                return pixelsToStart;
            // Vertical axes count from the bottom, so the same 130 becomes 500 - 130 = 370 from
            // the top.
            return length - pixelsToStart;
        }
        // Absolute positions add the figure's bounds origin to the relative offset.
        if (getOrientation() == LinearScale.Orientation.HORIZONTAL)
            return pixelsToStart + getBounds().x;
        return length - pixelsToStart + getBounds().y;
    }
    
    @Override
    public double getPositionValue(int position, boolean relative) 
    {
        // The inverse of getValuePosition, with the range read from getRange. In the same example,
        // position 130 gives (130 - 10) * 100 / 480 + 0 = 25.
        updateTick();
        double minimum = getRange().getLower();
        double maximum = getRange().getUpper();
        int pixelsToStart;
        if (relative) 
        {
            if (isHorizontal())
                pixelsToStart = position;
            else
                pixelsToStart = length - position;
        } 
        else 
        {
            if (isHorizontal())
                pixelsToStart = position - getBounds().x;
            else
                pixelsToStart = length + getBounds().y - position;
        }
        double value;
        if (isLogScaleEnabled()) 
        {
            // The exponent is interpolated linearly between log10 of the range ends, then raised
            // back to a power of 10.
            value = Math.pow(10, (pixelsToStart - getMargin())
                    * (Math.log10(maximum) - Math.log10(minimum))
                    / (length - 2 * getMargin()) + Math.log10(minimum));
        } 
        else
        {
            value = (pixelsToStart - getMargin()) * (maximum - minimum)
                    / (length - 2 * getMargin()) + minimum;
        }
        return value;
    }
    
    public ArrayList<Double> getTickLabelValues() {
		return tickLabelValues;
	}
    
   /* ====================== get Methods ================== */

	@Override
	public LinearScaleTickLabels getScaleTickLabels() {
		// Returns the replacement figures created in the constructor, not the parent's.
		return tickLabels;
	}

	@Override
	public LinearScaleTickMarks getScaleTickMarks() {
		return tickMarks;
	}
}
