/*
 * Accepts names that end in a dot followed by the given extension; with gif it matches a.gif but
 * not agif.
 */
import java.io.File;
import java.io.FilenameFilter;

class EndingFilter implements FilenameFilter
	{
		private String ending;
		EndingFilter(String name, String Ending)
			{
				ending = Ending.startsWith(".") ? Ending : new StringBuffer(".").append(Ending).toString();
			}
		public boolean accept(File dir, String name)
			{
				return name.endsWith(ending);
			}
	};
