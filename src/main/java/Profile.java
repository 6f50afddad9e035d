import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

class Profile
{

/**
* Name of the profile
 */
	public String profileName;

/**
* Name of the face associated with the profile
 */
	public String faceName;

/**
* Number of paus (possible action units)
 */
	public int nofPAUs;

/**
* Array of possible action unit objects AUProfile(paus)
 */
	public AUProfile[] aups;

	/**
	 * Copied from AnimEdit.trace when the object is built, so later changes there don't reach this
	 * instance. Higher values print more console detail.
	 */
	private int trace = AnimEdit.trace;


/*
*******************************************************
 **                         Constructor                                      **
 *******************************************************/

	Profile()
	{
	}



	/**
	 * Builds an independent copy through setPars, so edits to the copy's AUProfile entries don't
	 * touch otherprofile. Both readProfPars methods use it to snapshot the state they may have to
	 * restore.
	 */
	Profile (Profile otherprofile)
	{
		this();
		setPars (otherprofile);
	}




	/**
	 * Replaces every field with those of otherprofile, allocating a fresh array and copying each
	 * entry through the AUProfile copy constructor. otherprofile.aups must hold at least nofPAUs
	 * entries. With nofPAUs 0, as in a profile made by the no-argument constructor, the result is
	 * an empty array and the null aups is never read.
	 */
	public void setPars (Profile otherprofile)
	{
		profileName = otherprofile.profileName;
		faceName = otherprofile.faceName;
		nofPAUs = otherprofile.nofPAUs;
		aups = new AUProfile [nofPAUs];

		//makes deep copies of auprofiles
		for (int i = 0; i < nofPAUs; i++)
		{
			aups [i] = new AUProfile (otherprofile.aups [i]);
		}
	}


	/**
	 *  Summary of the profile name, face name and the names of its AUs
	 */
	public String toString()
	{
		// Everything goes on one line, and each AU adds its index and name run together, e.g. "
		// j=0name=AU1".
		String profsummary = "";
		profsummary += "Profile name=" + profileName + " Face name=" + faceName +
		               " nofPAUs=" + nofPAUs;

		for (int j = 0; j < nofPAUs; j++)
		{
			profsummary += "  j=" + j + "name=" + aups [j].name;
		}

		return profsummary;
	}


	/**
	* Creates a vecotr that has the ID of the Pau-s in the order they
	* appear in the current PROFILE. Helps finding the acuid->auid correspondence
	 */
	public Vector IDvector()
	{
		// Element j is aups[j].auid wrapped in an Integer, so a position in this vector is the
		// same index into aups.
		Vector idvec = new Vector();

		if (trace > 1 )   System.out.println ("ID vector for current profile is:");

		for (int j = 0; j < nofPAUs; j++)
		{
			idvec.addElement (new Integer (aups [j].auid));

			if (trace > 1 )   System.out.println ("j=" + j + "   ID=" + aups [j].auid );
		}

		return idvec;
	}


	/**
	 * to find an AUID in the current Profile's PAUdata
	 * returns the index of the Profileai
	*/
	public int auIndex (int auid)
	{
		// A linear scan that returns the first entry whose auid matches. With duplicate IDs the
		// later ones are never found, and -1 means no match.
		for (int aui = 0; aui < nofPAUs; aui++)
		{
			if (auid == aups [aui].auid) { return aui;}
		}
		return -1;
	} //of auIndex




	/**
	 * The same scan by exact, case-sensitive name. processline stores names cut to 15 characters,
	 * so a longer AUname never matches a name read from text.
	 */
	public int  auIndex (String AUname)
	{
		for (int aui = 0; aui < nofPAUs; aui++)
		{
			if (AUname.equals (aups [aui].name))
				return aui;
		}
		return -1;
	}


	/**
	* Saves the Profile in an output stream.
	* The FORMAT of AUPROFDATA is:
	* ----------
	* first line:              profile name and face name
	* second line:           nr. of PAUs (int)
	* next lines:             auid         facsid    group    name      type   minval  maxval  neuval   gran
	* example:   2          1        1          AU1       1 0.00 38.00 0.00 1
	* ------------
	 */
	public void saveProf (AnimEdit a, PrintStream profstream)
	{
		int j = 0;
		String profileElement = "";
		String profSelement2 = "";

// name & face name
		profstream.println ( "// name of the profile" );
		// Written as two space-separated tokens. processline splits on whitespace, so a profile
		// name containing a blank would be read back as profile name and face name.
		profstream.println ( profileName + " " + faceName);

// headLine: nof PAUS = nofPaus
		profstream.println ( "// nof AUs" );
		profstream.println ( nofPAUs );
		// Locale.ENGLISH fixes '.' as the decimal separator, and grouping is turned off so large
		// values are not written like "1,234.00". Both keep the numbers readable by Float.valueOf
		// in processline. With two fixed decimals, 38 is written as "38.00".
		NumberFormat digits = NumberFormat.getInstance(Locale.ENGLISH);
		digits.setMaximumFractionDigits(2);
		digits.setMinimumFractionDigits(2);
		digits.setGroupingUsed(false);

		if (trace > 1 ) System.out.println ("SAVED PROFILE name" +
			      profileName + "nof AUs="+ nofPAUs );

		// One line per AU, always with the group, so on reload processline takes the third token
		// as the group. Scale and comment are not written.
		for (; j < nofPAUs; j++)
		{
			profileElement += aups [j].auid + " " + aups[j].facsid + " "
					  + aups [j].groupid + " " + aups [j].name + " " + aups [j].type + " ";
			profSelement2+= digits.format (aups [j].minval) + " " 
                                        + digits.format (aups [j].maxval) + " " 
                                        + digits.format (aups [j].neuval) + " " 
                                        + aups [j].gran;
			profstream.println (profileElement + profSelement2);
			// Both builders are emptied after each println so every output line holds exactly one
			// AU.
			profileElement = "";
			profSelement2="";
		}

		profstream.flush();
	}




	/**
	 * Reads the profile from a BufferedReader instead of a FileReader.
	 * Restores the previous parameters if reading fails.
	 */
	public boolean readProfPars ( BufferedReader bfreader)
	{
		// Deep copy of the current state, restored at the end when success is false.
		Profile detect = new Profile (this);
		int prlnd = 0;
		String cmt = "//";
		boolean success = false;

		try
		{
			while ( (prlnd < 2) || ( (prlnd > 1) && (prlnd < (nofPAUs + 2)) ) )
			{
				String rawStringFromConsole = bfreader.readLine();

				if (trace > 1 )System.out.println ("*Profile_readProfPars* Processed lines=" + prlnd);
				if (trace > 1 )   System.out.println ("*Profile_readProfPars* Read in from buffer string= " + rawStringFromConsole );

				// readLine returns null at end of input. The loop then stops, and the read counts
				// as failed because the profile is incomplete.
				if (rawStringFromConsole == null)
				{
					AnimEdit.showError ("*Profile.readProfPars* EOF reached");
					success = false;
					break;
				}


				// Lines starting with "//", such as the headers saveProf writes, are skipped and
				// not counted. Every other line goes to processline, blank lines included, and a
				// blank line fails there and ends the read.
				if ( rawStringFromConsole.startsWith (cmt))
				{
				}
//=================================================================================
				else
					if (processline (rawStringFromConsole, prlnd))
					{
						if (trace > 1 ) System.out.println ("*Profile_readProfPars* Processline returned true");
						// prlnd advances only on success, so it is both the count of accepted
						// lines and the value that tells processline which fields the next line
						// holds.
						prlnd++;
						success = true;
					}

					else
					{
						if (trace > 1 ) System.out.println ("*Profile_readProfPars* Processline returned false");
						success = false;
						break;
					}

				//still reading if nofPAUs<nof lines already processed
				//and reading if nof lines already processed=2 first 2nd lines - no head lines processed

			} // of while


			if (trace > 0) System.out.println ("Read in profile****** aafter processedlines="+prlnd);
			if (trace > 0) System.out.println ( toString() );
		}

		catch (IOException err)
		{
			AnimEdit.showError ("*Profile_readProfPars* Other IOException");
			System.out.println (err.getMessage() );

		}

		if (!success)
		{
			// Restores the snapshot, undoing fields set by lines accepted before the failure,
			// including nofPAUs and a newly allocated aups.
			setPars (detect);
		}

		// The reader is never closed here, so it stays with the caller.
		return success;
	}






//++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++

	/**
	 * Reads the profile from the given file.
	 * Restores the previous parameters if reading fails.
	 */
	public boolean readProfPars ( String filename)
	{
		// Follows the same steps as the BufferedReader version, but opens the file itself and
		// closes it afterwards.
		Profile detect = new Profile (this);
		int prlnd = 0;
		String inputLine, cmt = "//";
		boolean success = false;
		InputStreamReader alf_istreadercp = null;
		BufferedReader alf_breadercp = null;

		try
		{
		try
		{
			// A missing file throws FileNotFoundException here. Both readers then stay null,
			// nothing is closed, and the snapshot is restored because success is still false.
			alf_istreadercp = new FileReader (filename);
			alf_breadercp = new BufferedReader (alf_istreadercp);

			while ( (prlnd < 2) || ( (prlnd > 1) && (prlnd < (nofPAUs + 2)) ) )
			{
				inputLine = alf_breadercp.readLine();

				if (trace >= 2 )    System.out.println ("*Profile_readProfPars* Processed lines=" + prlnd);
				if (trace >= 2 )System.out.println ("*Profile_readProfPars* Read in from file=" + filename + " string= " + inputLine );
				if (trace >= 2 && inputLine != null)System.out.println ("Starts with //="+ inputLine.startsWith (cmt));

				if (inputLine == null)
				{
					AnimEdit.showError ("*Profile.readProfPars* EOF reached");
					success = false;
					break;
				}

				if ( inputLine.startsWith (cmt))
				{
				}
//=================================================================================
				else
				{
					//not a comment -> processline
					if (!processline (inputLine, prlnd))
					{
						//failure in processing line
						if (trace >= 1) System.out.println ("*Profile_readProfPars* Processline returned false");
						success = false;
						break;
					} // of if processline() not successful
					else
					{
						if (trace >= 1)  System.out.println ("*Profile_readProfPars* Processline returned true & prlnd increased!");
						prlnd++;
						success = true;
					}
				}//of else, processline() /of not a comment part

				//still reading if nofPAUs<nof lines already processed
				//and reading if nof lines already processed=2 first 2nd lines - no head lines processed

			} // of while

		}

		catch (FileNotFoundException exp)
		{
			AnimEdit.showError ("*Profile.readProfPars* The given file="+filename+" does not exist.");
			System.out.println (exp.getMessage() );
		}

		catch (IOException err)
		{
			AnimEdit.showError ("*Profile_readProfPars* Other IOException");
			System.out.println (err.getMessage() );
		}
		}

		catch (Throwable any)
		{
			// any other failure makes the read fail, so the previous parameters are restored
			AnimEdit.showError ("*Profile.readProfPars* " + any.toString());
			success = false;
		}

		// Closing comes after all catch blocks, the Throwable one included, so the file is
		// released whether reading succeeded, failed or threw.
		if (alf_breadercp != null)
		{
			try
			{
				alf_breadercp.close();
			}
			catch (IOException exp){  AnimEdit.showError ("*Profile.readProfPars* "+exp.getMessage()); }
		}

		if (alf_istreadercp != null)
		{
			try
			{
				alf_istreadercp.close();
			}
			catch (IOException exp){  AnimEdit.showError ("*Profile.readProfPars* "+exp.getMessage()); }
		}


		if (!success)
		{
			setPars (detect);
		}

		return success;
	}


//++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++




	/**
	 * Processes a line from the profile name + all paus in it
	*/
	public boolean processline (String proc_code, int prlnd)
	{  // start of for processing

		// i counts the fields tried on an AU line and appears in error messages as the parameter
		// number.
		int i = 0;
		StringTokenizer guide;
		String temp;
		// Set when the third AU token parses as an int. When it doesn't, that token is reused as
		// the name.
		boolean groupprovided = false;

		//tokenize the line for processing
		guide = new StringTokenizer (proc_code);

		if (trace > 0) System.out.println ("***********************Profile_processline*  Called with plns="+prlnd);
		if (trace > 0) System.out.println ("*Profile_processline string="+proc_code);

 // prlnd gives the line its meaning: 0 for the names, 1 for the AU count, and 2 and up for the AU
 // at aups[prlnd - 2].
 switch (prlnd)
 {
//=====================================================================================
//*Reading profile name and face name
 case 0 :

			if (trace > 1)      System.out.println ("*Profile_processline* CASE 0");

			try
			{
				// On a line with no tokens, such as a blank line, nextElement throws
				// NoSuchElementException and the line is rejected.
				profileName = (String) guide.nextElement();
				if (trace>1)  System.out.println ("Read in string: "+profileName+" of length: "+profileName.length() );

				// Names are cut to at most 15 characters. An 18-character token keeps its first
				// 15, and a shorter one stays whole.
				int minofSlen=Math.min (15,profileName.length());

				profileName=profileName.substring (0, minofSlen);
			}

			catch (NoSuchElementException exp)
			{
				AnimEdit.showError ("*Profile.processline* No profile name (type string) was given");
				return false;
			}

//profile name was given right. If no face name, - provide it!
			if (guide.hasMoreTokens() )
			{
				try
				{
					faceName = (String) guide.nextElement();
					int minofSlen=Math.min (15,faceName.length());
				        faceName= faceName.substring (0, minofSlen);
				}

				catch (NoSuchElementException exp)
				{
					AnimEdit.showError ("*Profile.processline* No face name (type string) was given, default will be used");
					faceName = profileName;
				}
			}

			else {
				// With no second token the face name takes the profile name, so the line "Prof1"
				// sets both names to "Prof1".
				faceName = profileName;
			}

			return true;
//**************** end of case0 **************************************************************



//=========================================== CASE 1
		case 1:

			if (trace > 2)
				System.out.println ("*Profile_processline* CASE 1");

			try
			{
				temp = guide.nextToken();
				// parseInt accepts a sign, so "-1" parses and then fails when the array is
				// allocated. The generic handler below catches that NegativeArraySizeException and
				// rejects the line. Tokens after the first are ignored.
				nofPAUs = Integer.parseInt (temp);

				if (trace > 2)     System.out.println ("*Profile_processline* NofPAUs=" + nofPAUs);

//nof PAUs was read successfully, allocate storage
				aups = new AUProfile [nofPAUs];
			}

			catch (NumberFormatException exp)
			{
				AnimEdit.showError ("*Profile.processline* Number format expression in parameter line for AU Profile nr." + (prlnd - 2) );
				return false;
			}

			catch (NoSuchElementException exp)
			{
				AnimEdit.showError ("*Profile.processline* No number of action units (type int) was given");
				return false;
			}

			catch (Exception exception)
			{
				AnimEdit.showError ("*Profile.processline* Failure at case 1 with " + exception.toString() );
				return false;
			}
			return true;
//*******************  END of  case1 ************************************************** 



//====================================================================================================
//line nr. 0 -is the profile name
//line nr. 1 -nofPAUs  (you were just reading it to set nofPAUs + allocate memory)
//line nr. 2 is the first AU, it corresponds to AU line nr. 0

		default:

			// The outer handler catches whatever the inner ones miss, for example an index past
			// the allocated array when a direct caller passes more AU lines than nofPAUs.
			try
			{

				if (trace > 2)  System.out.println ("CASE default");

				if (trace >= 2) System.out.println ("*Profile_processline* AU " + (prlnd - 2) );
				try
				{
 i++;
					// A fresh AUProfile replaces any entry at this index, so optional fields the
					// line leaves out keep what the AUProfile constructor gives them.
					aups [prlnd - 2] = new AUProfile();

					if (trace >= 2) System.out.println ("*Profile.processline* Created AUProfile=" + aups [prlnd - 2].toString() );

					temp = guide.nextToken();
					aups [prlnd - 2].auid = Integer.parseInt (temp);
				}

				catch (NumberFormatException exp)
				{
					AnimEdit.showError ("*Profile.processline* Number format expression for AU Profile nr." + (prlnd - 2) + "param nr. " + i +". " + exp.toString() );
					return false;
				}

				catch (NoSuchElementException exp)
				{
					AnimEdit.showError ("*Profile.processline* No ID of type int was given for AU Profile nr." + (prlnd - 2) );
					return false;
				}


				try
				{
 i++;
					temp = guide.nextToken();
					aups [prlnd - 2].facsid = Integer.parseInt (temp);
				}

				catch (NumberFormatException exp)
				{
					AnimEdit.showError ("*Profile.processline* Number format expression for AU Profile nr." + (prlnd - 2) +"param nr. "+ i );
					return false;
				}

				catch (NoSuchElementException exp)
				{
					AnimEdit.showError ("*Profile.processline* No FACSID of type int was given for AU Profile nr." + (prlnd - 2) );
					return false;
				}


				// This read sits outside the try below. When the line ends after FACSID, the
				// NoSuchElementException reaches the outer handler, which also returns false.
				temp = guide.nextToken();

				try
				{
 i++;
					int aux_groupid = Integer.parseInt (temp);
					// Only 0 to 19 is stored. A number outside that range still counts as a group:
					// "2 1 25 AU1 ..." leaves groupid at its default and takes AU1 as the name.
					if ( (aux_groupid > -1) && (aux_groupid < 20) )
					{
						aups [prlnd - 2].groupid  = aux_groupid;
					}
					groupprovided = true;
				}

				catch (NumberFormatException exp)
				{
					System.out.println ("*Profile.processline* No group was given for AU Profile nr." + (prlnd - 2) +  " default will be used.");
					groupprovided = false;
				}


				catch (NoSuchElementException exp)
				{
					AnimEdit.showError ("*Profile.processline* Nothing was given after FACSID for AU profile nr. " + (prlnd - 2) );
					return false;
				}


				try
				{
 i++;
					// With a group, the name is the next token. Without one, the token that failed
					// as a group becomes the name. So "2 1 AU1 1 0.00 38.00 0.00 1" and "2 1 1 AU1
					// 1 0.00 38.00 0.00 1" both name the entry AU1, and only the second sets
					// groupid 1.
					temp = (groupprovided ? (String) guide.nextElement() :  temp);

					int minofSlen=Math.min (15,temp.length());
					aups [prlnd - 2].name=temp.substring (0, minofSlen);

					if (trace > 0) System.out.println ("Profile read in auprof " + (prlnd - 2) + " name=" + aups [prlnd - 2].name+"***");
				}

				catch (NoSuchElementException exp)
				{
					AnimEdit.showError ("*Profile_processline* No name of type String was given for AU Profile nr." + (prlnd - 2) );
					return false;
				}


				try
				{
 i++;
					temp = guide.nextToken();
					aups[ prlnd - 2 ].type = Integer.parseInt (temp);
				}

				catch (NumberFormatException exp)
				{
					AnimEdit.showError ("*Profile_processline* Number format expression for AU Profile nr." + (prlnd - 2) +"param nr. "+ i );
					return false;
				}

				catch (NoSuchElementException exp)
				{
					AnimEdit.showError ("*Profile_processline* No TYPE of type int was given for AU Profile nr." + (prlnd - 2) );
					return false;
				}

				try
				{
 i++;
					temp = guide.nextToken();
					// Float.valueOf accepts forms such as "38", "38.00" or "3.8e1", which all give
					// 38.0.
					aups [prlnd - 2].minval  = Float.valueOf (temp).floatValue();
				}

				catch (NumberFormatException exp)
				{
					AnimEdit.showError ("*Profile_processline* Number format expression for AU Profile nr." + (prlnd - 2) +"param nr. "+ i );
					return false;
				}

				catch (NoSuchElementException exp)
				{
					AnimEdit.showError ("*Profile_processline* No MINVAL of type float was given for AU Profile nr." + (prlnd - 2) );
					return false;
				}


				try
				{
 i++;
					temp = guide.nextToken();
					aups[prlnd - 2].maxval = Float.valueOf (temp).floatValue();

				}

				catch (NumberFormatException exp)
				{
					AnimEdit.showError ("*Profile_processline* Number format expression for AU Profile nr." + (prlnd - 2) +"param nr. "+ i );
					return false;
				}

				catch (NoSuchElementException exp)
				{
					AnimEdit.showError ("*Profile_processline* No MAXVAL of type float was given for AU Profile nr." + (prlnd - 2) );
					return false;
				}


				try
				{
 i++;
					temp = guide.nextToken();
					aups [prlnd - 2].neuval = Float.valueOf (temp).floatValue();
				}

				catch (NumberFormatException exp)
				{
					AnimEdit.showError ("*Profile_processline* Number format expression for AU Profile nr." + (prlnd - 2) +"param nr. "+ i );
					return false;
				}

				catch (NoSuchElementException exp)
				{
					AnimEdit.showError ("*Profile_processline* No NEUVAL of type float was given for AU Profile nr." + (prlnd - 2) );
					return false;
				}



				try
				{
 i++;
					temp = guide.nextToken();
					aups [prlnd - 2].gran = Integer.parseInt (temp);
				}

				catch (NumberFormatException exp)
				{
					AnimEdit.showError ("*Profile_processline* Number format expression for AU Profile nr." + (prlnd - 2)+ "param nr. "+ i );
					return false;
				}

				catch (NoSuchElementException exp)
				{
					AnimEdit.showError ("*Profile_processline* No GRAN of type int was given for AU Profile nr." + (prlnd - 2) );
					return false;
				}

 // by this point all Profile params are al-right



				// scale And comment... are optional
				try
				{
 // Past gran every required field is set: the saveProf example line yields auid 2, facsid 1, group
 // 1, name AU1, type 1, min 0, max 38, neutral 0 and gran 1. A line that stops there returns true
 // from the catch below. A tenth token that isn't a number rejects the whole line.
 i++;
					temp = guide.nextToken();
					aups [prlnd - 2].scale = Float.valueOf (temp).floatValue();
				}

				catch (NumberFormatException exp)
				{
					AnimEdit.showError ("*Profile.processline* Number format expression for AU Profile nr. " + (prlnd - 2) +"parameter scale. " );
					return false;
				}

				catch (NoSuchElementException exp)
				{
					//by this point there were no elements in the line to be interpreted as scale
					return true;
				}

				try
				{
 i++;
					// Only one more token is kept as the comment. A comment with blanks keeps just
					// its first word, and the rest of the line is ignored.
					temp = (String) guide.nextElement();
						aups [prlnd - 2].comment = temp;
				}

				catch (NoSuchElementException exp)
				{
				}

				return true;
//*****************************END of  case default ************************************************************************************************
			}

			catch (Exception exception)
			{
				AnimEdit.showError ("*Profile_processline* Failure at case default at AU line" + (prlnd + 1) +" with parameter "+ i + ": " + exception.toString() );
				return false;
			}


  }

	}  //end of method processLine




}//end of class
