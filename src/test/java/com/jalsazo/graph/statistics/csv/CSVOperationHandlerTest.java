/*
 * Round-trips statistics through CSV. One test exports from a fixture with boundaries 0..10,
 * compares every header and dataset line, imports the file into an auto-range fixture and reads
 * the summary beans. The other test imports hand-written files to check how the reader splits
 * cells, skips blank ones and refuses a block without a column index. Both tests work inside a
 * JUnit temporary directory.
 */
package com.jalsazo.graph.statistics.csv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalsazo.graph.statistics.StatisticsFixture;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.csstudio.swt.xygraph.dataprovider.ISample;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CSVOperationHandlerTest {

	@TempDir
	Path dir;

	static List<String> samples(StatisticsFixture fixture) {
		return fixture.data().getSampleBuffer().stream().map(s -> s.getXValue() + "," + s.getYValue()).toList();
	}

	@Test
	void exportThenImportRestoresSamplesAndBoundaries() throws Exception {
		// The out folder does not exist yet in the temporary directory, so the export has to
		// create it before the file can be read below.
		Path file = dir.resolve("out/statistics.csv");
		try (StatisticsFixture source = new StatisticsFixture(0d, 10d);
				StatisticsFixture target = new StatisticsFixture(null, null)) {
			source.component.getActionHandler().startStatistics();
			source.component.updateMeasurement(StatisticsFixture.ID, 1, 2.5);
			source.component.updateMeasurement(StatisticsFixture.ID, 2, 7.5);
			source.component.updateMeasurement(StatisticsFixture.ID, 3, 4.0);
			// The fourth sample repeats x = 3, and the export joins both y values on one line as
			// 4.0|6.0.
			source.component.updateMeasurement(StatisticsFixture.ID, 3, 6.0);
			new CSVOperationHandler(source.graph()).performExportCSV(file.toString(), null);

			List<String> lines = Files.readAllLines(file);
			// The export date changes on every run, so only its prefix is checked. The exact
			// comparison starts at the second line.
			assertTrue(lines.get(0).startsWith("#EXPORTDATE="));
			assertEquals(List.of("#START", "#TITLE=Test", "#YAXIS_PATTERN=############.##", "#XAXIS_NAME=",
					"#YAXIS_NAME=", "#YAXIS_COULUMN_INDEX=1", "#OUTLINECUTOFF=97.0", "#CLASS_NUMBER=10",
					"#UPPER_BOUNDARY=10.0", "#LOWER_BOUNDARY=0.0", "#END", "#DATASET", "1.0,2.5", "2.0,7.5", "3.0,4.0|6.0"),
					lines.subList(1, lines.size()));

			CSVOperationHandler importer = new CSVOperationHandler(target.graph());
			assertTrue(importer.performImportCSV(file.toString(), null));
			// The import splits the piped cell back into two samples with the same x.
			assertEquals(List.of("1.0,2.5", "2.0,7.5", "3.0,4.0", "3.0,6.0"), samples(target));
			// The boundaries come from the file header, and auto state is off afterwards, even
			// though the target fixture was created with null bounds.
			assertEquals(0, target.data().getLowerBoundary());
			assertEquals(10, target.data().getUpperBoundary());
			assertFalse(target.component.getActionHandler().isAutoState());
			assertEquals("Test", target.graph().getXyGraph().getTitle());

			// A missing file makes the import return false rather than throw.
			assertFalse(importer.performImportCSV(dir.resolve("missing.csv").toString(), null));

			List<CSVInfoBean> beans = importer.getInfobeanListFromCSV(file.toString(), null);
			assertEquals(1, beans.size());
			assertEquals("Test", beans.get(0).getGraphTitle());
			// The bean's min and max are the extremes of the y values, 2.5 and 7.5, not of x.
			assertEquals(2.5, beans.get(0).getMin());
			assertEquals(7.5, beans.get(0).getMax());

			// a full disk fails the export instead of leaving a truncated file behind
			assertThrows(IOException.class, () -> new CSVOperationHandler(source.graph()).performExportCSV("/dev/full", null));
		}
	}

	@Test
	void readerSplitsPipeJoinedValuesSkipsEmptyCellsAndRefusesABlockWithoutIndex() throws Exception {
		Path file = dir.resolve("hand.csv");
		// The row "2, " has a blank y cell, which is skipped, so x = 2 contributes no sample.
		Files.writeString(file, "#START\n#TITLE=Hand\n#YAXIS_COULUMN_INDEX=1\n#UPPER_BOUNDARY=10\n#LOWER_BOUNDARY=0\n#END\n"
				+ "#DATASET\n1,2.0|3.0\n2, \n3,4.5\n");
		Path noIndex = dir.resolve("noindex.csv");
		Files.writeString(noIndex, "#START\n#TITLE=NoIndex\n#END\n#DATASET\n1,2.0\n");
		try (StatisticsFixture fixture = new StatisticsFixture(null, null)) {
			CSVOperationHandler handler = new CSVOperationHandler(fixture.graph());
			assertTrue(handler.performImportCSV(file.toString(), null));
			assertEquals(List.of("1.0,2.0", "1.0,3.0", "3.0,4.5"), samples(fixture));

			// Without #YAXIS_COULUMN_INDEX the import returns false, and reading the info beans
			// fails on parsing the index.
			assertFalse(handler.performImportCSV(noIndex.toString(), null));
			assertThrows(NumberFormatException.class, () -> handler.getInfobeanListFromCSV(noIndex.toString(), null));
			List<ISample> none = fixture.data().getSampleBuffer();
			// After the refused import, the three samples from the earlier import are gone as
			// well.
			assertEquals(0, none.size());
		}
	}
}
