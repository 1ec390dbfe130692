/*
 * Lets the test frame's file choosers show only directories, so the user can browse into them, and
 * files ending in .roz in any letter case, such as PLAN.ROZ.
 */
package sk.sollaza.timetables.integration.test;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class TimetableFileFilter extends FileFilter {
	aScIntegrationTest ap;
	public TimetableFileFilter(aScIntegrationTest ap) {
		this.ap = ap;
	}
	public boolean accept(File f) {
		return f!=null && (f.isDirectory() || f.getName().toLowerCase().endsWith(".roz"));
	}
	public String getDescription() {
		return "aSc Timetables Data (*.roz)";
	}
}
