/*
 * Checks the property source that StatisticsPropertySourceProvider builds on a graph. It has eight
 * descriptors whose values are the handler's statistics as strings, validators on the last four,
 * and setters that write through to the data handler and the x axis. A second test checks which
 * adapter types StatisticsDataProvider answers.
 */
package com.jalsazo.graph.statistics.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.jalsazo.graph.statistics.Messages;
import com.jalsazo.graph.statistics.StatisticsFixture;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ICellEditorValidator;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.IPropertySourceProvider;
import org.junit.jupiter.api.Test;

class StatisticsPropertySourceTest {

	@Test
	void propertySourceReadsValidatesAndSetsTheHandlersValues() {
		try (StatisticsFixture fixture = new StatisticsFixture(0d, 10d)) {
			StatisticsPropertySource source = (StatisticsPropertySource) new StatisticsPropertySourceProvider(
					fixture.graph()).getPropertySource(null);
			// Called twice, so the count below also covers a repeated call.
			source.getPropertyDescriptors();
			IPropertyDescriptor[] descriptors = source.getPropertyDescriptors();
			assertEquals(8, descriptors.length);

			// Mean is 25.2 / 5 = 5.04, shown as 5. The value 12 lies outside 0..10 but still
			// counts in the max, the mean and the deviation, which is about 4.75.
			fixture.show(0.5, 1.5, 1.7, 9.5, 12);
			List<Object> values = new ArrayList<>();
			for (IPropertyDescriptor descriptor : descriptors)
				values.add(source.getPropertyValue(descriptor.getId()));
			assertEquals(List.of("5", "12", "0.5", "4.7", "97", "10", "10", "0"), values);

			// Descriptors 4 to 7 are the cut-off, class count, upper and lower boundary, in the
			// same order as the values above.
			ICellEditorValidator cutOff = validator(descriptors[4], fixture);
			ICellEditorValidator classes = validator(descriptors[5], fixture);
			ICellEditorValidator upper = validator(descriptors[6], fixture);
			ICellEditorValidator lower = validator(descriptors[7], fixture);
			assertNull(cutOff.isValid("100"));
			assertEquals(Messages.GraphSpinnerListener_OutletCutoff, cutOff.isValid("100.5"));
			assertEquals(Messages.GraphSpinnerListener_OutletCutoff, cutOff.isValid("abc"));
			assertNull(classes.isValid("100"));
			assertEquals(Messages.GraphSpinnerListener_Class, classes.isValid("0"));
			// Zero classes and a fraction get different messages.
			assertEquals(Messages.GraphTextListener_InputNoOfClasses_Alert, classes.isValid("2.5"));
			assertNull(upper.isValid("0.5"));
			// Each boundary is checked against the other's current value: upper must exceed lower
			// 0, and lower must stay below upper 10.
			assertEquals(Messages.GraphSpinnerListener_UpperBoundary, upper.isValid("0"));
			assertNull(lower.isValid("9.5"));
			assertEquals(Messages.GraphSpinnerListener_LowerBoundary, lower.isValid("10"));

			source.setPropertyValue(StatisticsPropertySource.ID_OUTLINE_CUTOFF, "90");
			source.setPropertyValue(StatisticsPropertySource.ID_NUMBER_CLASS, "5");
			// Upper is raised to 20 before lower becomes 5, so lower is checked against 20 and not
			// 10.
			source.setPropertyValue(StatisticsPropertySource.ID_UPPER_BOUNDARY, "20");
			source.setPropertyValue(StatisticsPropertySource.ID_LOWER_BOUNDARY, "5");
			assertEquals(90, fixture.data().getOutletCutOff());
			assertEquals(5, fixture.data().getClassCount());
			assertEquals(20, fixture.data().getUpperBoundary());
			assertEquals(5, fixture.data().getLowerBoundary());
			// The x step is the class width, (20 - 5) / 5 = 3.
			assertEquals(3, fixture.graph().getxAxis().getMajorGridStep());
		}
	}

	@Test
	void dataProviderAdaptsOnlyToItsOwnTypes() {
		try (StatisticsFixture fixture = new StatisticsFixture(0d, 10d)) {
			StatisticsDataProvider provider = new StatisticsDataProvider(fixture.graph());
			// The provider adapts to IPropertySourceProvider by returning itself, and gives null
			// for IPropertySource.
			assertSame(provider, provider.getAdapter(IPropertySourceProvider.class));
			assertNull(provider.getAdapter(IPropertySource.class));
		}
	}

	static ICellEditorValidator validator(IPropertyDescriptor descriptor, StatisticsFixture fixture) {
		return descriptor.createPropertyEditor(fixture.shell).getValidator();
	}
}
