package com.jalsazo.graph.statistics.csv;

import java.io.IOException;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Interface for the CSV - operation handler
 *
 */
public interface ICSVOperationHandler {
	/**
	 * Export the data to CSV file
	 * 
	 * @param path
	 * @param monitor
	 * @throws IOException
	 */
	public void performExportCSV(String path, IProgressMonitor monitor) throws IOException;

	/**
	 * Import the data from CSV file
	 * 
	 * @param path
	 * @param monitor
	 * @throws IOException
	 */
	public boolean performImportCSV(String path, IProgressMonitor monitor) throws IOException;

	/**
	 * Clear the CSV graph
	 */
	public void clearCSVGraph();

	/**
	 * Gets CSVInfoBeans list
	 * @param path
	 * @param monitor
	 * @return
	 * @throws IOException
	 */
	public List<CSVInfoBean> getInfobeanListFromCSV(String path, IProgressMonitor monitor) throws IOException;

}
