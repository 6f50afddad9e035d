/*
 * Holds a named set of action-unit parameter records (AUProfile) tied to a face name, and converts
 * it to and from a whitespace-separated text format. saveProf writes a name line, a count line and
 * one line per action unit. Both readProfPars variants read that same layout, skip lines starting
 * with "//", and pass every other line to processline together with the number of lines already
 * accepted, which decides whether the line is the name line, the count line or an action-unit
 * line. Before reading, a deep copy of the current state is taken with the copy constructor, and a
 * failed read restores it through setPars. auIndex and IDvector look action units up by id or name
 * in array order.
 */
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

// Profile:
// This class defines the functionality of
// profiles, i.e. the set of Action Units to be used
// together with their parameters.

class Profile {

  // PUBLIC CLASS VARIABLES
  public String profileName = null;            // name of the profile, maximum of 15 characters
  /**
   * Set from the second token of the name line; when that token is absent it takes the profile
   * name.
   */
  public String faceName = null;              // the name of the face for which this profile was generated
  /**
   * Read from the count line; every loop here runs to nofPAUs rather than aups.length, so the two
   * must agree or indexing fails.
   */
  public int             nofPAUs = 0;        // Number of PAUs
  public AUProfile        []  aups = null; // array of nofPAUs structures indicating what action units this profile consists of

  // PRIVATE INSTANCE VARIABLES
  private int trace = AnimEdit.trace;

  // Constructors
  Profile()
  {
    // Runs for every construction, including the snapshot copies made at the start of each
    // readProfPars call.
    System.out.println("Profile trace ="+trace);
  } // end Profile

  /**
   * Deep copy: setPars gives this object its own array and a new AUProfile per entry, so rolling
   * back or editing one profile never touches the other's array.
   */
  Profile(Profile p)
  {
    this();
    setPars(p);
  } // end Profile

  // setPars()

  public void setPars(Profile p)
  {
    // Requires p.aups to hold at least p.nofPAUs entries; a profile with nofPAUs 0 and aups null
    // copies cleanly because the loop never runs.
    profileName = p.profileName;
    faceName = p.faceName;
    nofPAUs = p.nofPAUs;
    // A fresh array is allocated rather than reusing p.aups, so the two profiles do not share
    // element slots.
    aups = new AUProfile[nofPAUs];
    for (int j=0; j<nofPAUs; j++)
    {
      aups[j] = new AUProfile(p.aups[j]);
    } // II loop
  } // end setPars()

  // toString()

  public String toString()
  {
    String s = "";
    // Produces a single line with the header values followed by each entry's index and name, used
    // for trace output after a read.
    s += "Profile name="+profileName+" Face name="+faceName+" nofPAUs="+nofPAUs;
    for (int j=0; j<nofPAUs; j++)
    {
      s += "  j="+j+"name="+aups[j].name;
    } // II loop
    return s;
  } // end toString()

  // IDvector returns the aup-id's in Vector format,
  public Vector IDvector()
  {
    // Entries are added in aups order, so position k in the vector matches index k as returned by
    // auIndex.
    Vector v = new Vector();
    System.out.println("ID vector for current profile is:");
    for(int j=0; j<nofPAUs; j++)
    {
      v.addElement(new Integer(aups[j].auid));
      System.out.println("j="+j+"   ID="+aups[j].auid);
    } // II loop
    return v;
  } // end IDvector

  // For a given Action Unit ID it returns
  // the index of this AU, and -1 for an illegal ID!
  public int auIndex(int ID)
  {
    // Linear scan that returns the first match, so with duplicate ids the earliest entry wins; -1
    // means not found.
    for (int j=0;j<nofPAUs; j++)
    {
      if (ID==aups[j].auid)
        return j;
    } // II loop
    return -1;
  } // end auIndex()

  /**
   * Compares against stored names, which processline cuts to 15 characters, so searching with a
   * longer full name returns -1; name must not be null.
   */
  public int auIndex(String name)
  {
    for (int j=0;j<nofPAUs; j++)
    {
      if (name.equals(aups[j].name))
        return j;
    } // II loop
    return -1;
  } // end auIndex()

  /* saveProf()
     Writes the profile's parameters to pf in the form
     in which they are read in.
  */ // PRE: pf points to a filestream.

  public void saveProf(AnimEdit view, PrintStream pf)
  {
    int j=0;
    String s = "";
    pf.println("// name of the profile");
    // Written as two tokens because processline reads the first token as the profile name and the
    // second as the face name.
    pf.println(profileName+" "+faceName);

    pf.println("// nof AUs");
    pf.println(nofPAUs);

    // Exactly two fraction digits and no grouping, so 1234.5 is written as "1234.50" and not
    // "1,234.50", which would split or fail Float.valueOf when read back.
    NumberFormat   df = NumberFormat.getInstance(Locale.US);
                   df.setMaximumFractionDigits(2);
                   df.setMinimumFractionDigits(2);
                   df.setGroupingUsed(false);

    if (trace>1)
      System.out.println("SAVED PROFILE name"+profileName+"nof AUs="+nofPAUs);

    // Fields go out in the order processline expects: auid facsid groupid name type minval maxval
    // neuval gran. Scale and comment are not written, so a reload leaves them as a freshly created
    // AUProfile holds them.
    for (j=0; j<nofPAUs;j++)
    {
      s +=         aups[j].auid+" ";
      s +=         aups[j].facsid+" "+aups[j].groupid + " "+aups[j].name+" ";
      s +=         aups[j].type+" ";
      s +=         df.format(aups[j].minval)+" ";
      s +=         df.format(aups[j].maxval)+" ";
      s +=         df.format(aups[j].neuval)+" ";
      s +=         aups[j].gran;
      pf.println(s);
      // Reset so each action unit gets its own line instead of accumulating the previous ones.
      s = "";
    } // II loop
    // Flushed but not closed; the caller owns the stream.
    pf.flush();
  } // end saveProf()

  /* readProfPars() reads the parameters from the given buffer.
     This function collects all the above data one line at a time, checks them one by one,
     and outputs error messages if there's anything wrong.
     Lines starting with // are skipped.
     The first line contains the profile name and optionally the face name,
     the second line the number of AUs.
     Every successive line contains the following fields: the AU id,
     its facsid, the group id, name, type and minval, maxval, neuval and gran.
     If reading fails, the previous parameters are restored.
     PRE: the buffer is open for reading
     POST: returns the boolean validity of the parameters
    */
  public boolean readProfPars(BufferedReader buffr)
  {
    // Snapshot taken before any line is parsed, because processline overwrites fields and
    // reallocates aups as it goes.
    Profile dummy=new Profile(this); // used in case processing fails halfway

    int processedlines=0;
    boolean retval=false;
    String s;
    String comment="//";

    try
    {
       // Effectively processedlines < 2 + nofPAUs. nofPAUs is replaced when the count line is
       // accepted, and the first clause keeps the loop running until then; a count of 3 ends the
       // loop after 5 accepted lines.
       while (processedlines < 2 || (processedlines > 1 && processedlines <2+nofPAUs))
       {
         s = buffr.readLine();

         if (trace > 1)
           System.out.println("*Profile_readProfPars* Processed lines="+processedlines);
         if (trace > 1)
           System.out.println("*Profile_readProfPars* Read in from buffer string= "+s);

         // Input that ends before all announced lines were accepted counts as a failure, so the
         // snapshot is restored.
         if (s==null) // If we reached the end of the file
         {
           AnimEdit.showError("*Profile.readProfPars* "+"EOF reached");
           retval=false;
           break; // don't read anymore, just return
         } // end if

         else if (s.startsWith(comment)) {}

         else if (processline(s,processedlines)) // if everything valid in the line read in
         {
           if (trace > 1) // if active
             System.out.println("*Profile_readProfPars* Processline returned true");
           // Only accepted non-comment lines are counted, so "//" lines can appear anywhere
           // without shifting the role processline assigns. A blank line is not skipped: it
           // reaches processline with no tokens and fails.
           processedlines++;
           retval=true;
         } // end if

         else
         {
           if (trace > 1) // if active
             System.out.println("*Profile_readProfPars* Processline returned false");
           retval=false;
           // The first rejected line stops reading; the rollback below then restores the snapshot.
           break; // ANY, BE IT EVEN THE SMALLEST, ERROR CAUSES A ROLLBACK, NO READIN!
         } // else
       } // end while

       if (trace > 0) // if active
         System.out.println("Read in profile****** aafter processedlines="+processedlines);
       if (trace > 0) // if active
        System.out.println(toString());

    } // end try

    catch(IOException e)
    {
      // retval is not reset here, so if an earlier line had been accepted the result stays true
      // and no rollback occurs.
      AnimEdit.showError("*Profile_readProfPars* "+"Other IOException");
      System.out.println(e.getMessage());
    } // end catch

    // Restores name, face name, count and a rebuilt array from the snapshot. The caller's reader
    // is left open.
    if (!retval)
      setPars(dummy);

    return retval;
  } // end readProfPars()

  /* readProfPars() reads the parameters from the file with the given name.
     This function collects all the above data one line at a time, checks them one by one,
     and outputs error messages if there's anything wrong.
     Lines starting with // are skipped.
     The first line contains the profile name and optionally the face name,
     the second line the number of AUs.
     Every successive line contains the following fields: the AU id,
     its facsid, the group id, name, type and minval, maxval, neuval and gran.
     The file is closed afterwards; if reading fails, the previous parameters are restored.
    */  public boolean readProfPars(String fname)
  {
    // Same parsing loop as the BufferedReader variant, except that this method opens and closes
    // the file itself.
    Profile dummy=new Profile(this); // used in case processing fails halfway

    int processedlines=0;
    boolean retval=false;
    String s;
    String comment="//";
    InputStreamReader      sourcefile=null;
    BufferedReader buffr=null;

    try
    {
       // A missing file throws FileNotFoundException before any line is read, so retval stays
       // false and the snapshot is restored.
       sourcefile = new FileReader(fname);
       buffr = new BufferedReader(sourcefile);

       while (processedlines < 2 || (processedlines > 1 && processedlines <2+nofPAUs))
       {
         s = buffr.readLine();

         if (trace > 1)
           System.out.println("*Profile_readProfPars* Processed lines="+processedlines);
         if (trace > 1)
           System.out.println("*Profile_readProfPars* Read in from file="+fname+" string= "+s);
         if (trace > 1)
           System.out.println("Starts with //="+(s!=null && s.startsWith(comment)));

         if (s==null) // If we reached the end of the file
         {
           AnimEdit.showError("*Profile.readProfPars* "+"EOF reached");
           retval=false;
           break; // don't read anymore, just return
         } // end if

         else if (s.startsWith(comment))        {}
         else if (processline(s,processedlines))
         {
           if (trace >= 1) // if active
             System.out.println("*Profile_readProfPars* Processline returned true & prlnd increased!");
           // Counts only accepted lines; see the reader variant for how comment and blank lines
           // are handled.
           processedlines++;
           retval=true;
         } // end if

         else
         {
           if (trace >= 1) // if active
             System.out.println("*Profile_readProfPars* Processline returned false");
           retval=false;
           break; // ANY, BE IT EVEN THE SMALLEST, ERROR CAUSES A ROLLBACK, NO READIN!
         } // else
       } // end while
    } // end try

    catch(FileNotFoundException e)
    {
      // Reached before anything is parsed, so retval is still false and the rollback below runs.
      AnimEdit.showError("*Profile.readProfPars* "+"The given file="+fname+" does not exist.");
      System.out.println(e.getMessage());
      // IN CASE OF AN ERROR, RETURN WITH FALSE
    } // end catch

    catch(IOException e)
    {
      AnimEdit.showError("*Profile_readProfPars* "+"Other IOException");
      System.out.println(e.getMessage());
    } // end catch

    catch(Throwable e)
    {
      AnimEdit.showError("*Profile.readProfPars* "+e.toString());
      retval=false;
    } // end catch

    finally
    {
      // Closing the BufferedReader also closes the wrapped FileReader; the second close has no
      // effect, as Closeable specifies for an already closed stream.
      if (buffr!=null)
      {
        try
        {
          buffr.close();
        } // end try
        catch(IOException e)
        { AnimEdit.showError("*Profile.readProfPars* "+e.getMessage());}
      } // end if

      if (sourcefile!=null)
      {
        try
        {
          sourcefile.close();
        } // end try
        catch(IOException e)
        { AnimEdit.showError("*Profile.readProfPars* "+e.getMessage());}
      } // end if
    } // end finally

    // Runs after the finally block, so the file is already closed when the previous state is
    // restored.
    if (!retval)
      setPars(dummy);

    return retval;
  } // end readProfPars()


  /* processline
     PRE: the parameter string is a complete line taken from a parameter file designed for profiles.
          this means that it is either:
            the first line, containing: profile name and optionally face name
            the second line, containing: nofAUs
            or it is an AU line of the following type:
            ID FACSID GRPID name typeval minval maxval neuval gran [scale [comment]]
     POST: given the parameter follows the designed format for an ANIMEDIT profile,
           all the decoded elements are assigned to the given AU and TRUE is returned, otherwise false.
  */
  public boolean processline(String parameterString,int processedlines)
  {
    // Counts the fields attempted on an action-unit line (1 id, 2 facsid, 3 group, 4 name, and so
    // on) so error messages can say which field failed.
    int paramNr = 0;
    int groupNr  = 0;
    // Tells the name step whether the third token was consumed as a group id or must itself be
    // used as the name.
    boolean isGroupId_read;

    // Default delimiters split on spaces, tabs and line breaks, so fields may be separated by any
    // run of whitespace.
    StringTokenizer st = new StringTokenizer(parameterString);

    if (trace>0)
    {
      System.out.println("***********************Profile_processline*  Called with plns="+processedlines);
      System.out.println("*Profile_processline string="+parameterString);
    } // end if

    // processedlines picks the role: 0 is the name line, 1 is the count line, and n of 2 or more
    // fills aups[n-2].
    switch (processedlines)
    {
      case 0:
        if (trace > 1)
          System.out.println("*Profile_processline* CASE 0");
        try // name of the profile, at most 15 characters
        { // name, part 1
          String s = (String)st.nextElement();
          if (trace>1)
            System.out.println("Read in string: "+s+" of length: "+s.length());
          // Keeps at most 15 characters, so "AVeryLongProfileName" becomes "AVeryLongProfil"; any
          // tokens after the face name are ignored.
          profileName = s.substring(0,Math.min(15,s.length()));
        } // try
        catch(NoSuchElementException e)
        {
          AnimEdit.showError("*Profile.processline* No profile name (type string) was given");
          return false;
        } // end catch

        if (st.hasMoreTokens())
        {
          try // name of the face, at most 15 characters
          { // name, part 2
            String s = (String)st.nextElement();
            faceName = s.substring(0,Math.min(15,s.length()));
          } // try
          catch(NoSuchElementException e)
          {
            AnimEdit.showError("*Profile.processline* No face name (type string) was given, default will be used");
            faceName = profileName;
          } // end catch
        } // end if

        else
          faceName = profileName;   // default: the face name equals the profile name
        return true;

      case 1:
        if (trace > 2)
          System.out.println("*Profile_processline* CASE 1");
        try
        {
          // Only the first token is parsed; a negative count makes the array allocation throw
          // NegativeArraySizeException, which the general catch below turns into false.
          nofPAUs=Integer.parseInt(st.nextToken());
          if (trace > 2)
            System.out.println("*Profile_processline* NofPAUs="+nofPAUs);
          // Discards the previous array; if a later line fails, the caller's snapshot brings it
          // back.
          aups = new AUProfile[nofPAUs];
          return true;
        } // try

        catch(NumberFormatException e)
        {
          AnimEdit.showError("*Profile.processline* "+"Number format expression in parameter line for AU Profile nr."+(processedlines-2));
          return false;
        } // end catch

        catch(NoSuchElementException e)
        {
          AnimEdit.showError("*Profile.processline* No number of action units (type int) was given");
          return false;
        } // end catch


        catch(Exception e)
        {
          AnimEdit.showError("*Profile.processline* "+"Failure at case 1 with "+e.toString());
          return false;
        } //  end catch

      default:

        try
        {
          if (trace > 2)
            System.out.println("CASE default");
          if (trace>=2)
            System.out.println("*Profile_processline* "+"AU "+(processedlines-2));

          try
          {
            paramNr++;
            // get the parameters for the ith AUProfile
            aups[processedlines-2] = new AUProfile();
            if (trace>=2)
              System.out.println("*Profile.processline* Created AUProfile="+aups[processedlines-2].toString());
            aups[processedlines-2].auid = Integer.parseInt(st.nextToken());
          } // try
          catch(NumberFormatException e)
          {
            AnimEdit.showError("*Profile.processline* "+"Number format expression for AU Profile nr."+(processedlines-2)+
                    "param nr. "+paramNr+". "+e.toString());
            return false;
          } // end catch
          catch(NoSuchElementException e)
          {
            AnimEdit.showError("*Profile.processline* "+"No ID of type int was given for AU Profile nr."+(processedlines-2));
            return false;
          } // end catch



          try
          {
            paramNr++;
            // The second field is parsed the same way as the id; a missing token or a non-integer
            // rejects the whole line.
            aups[processedlines-2].facsid = Integer.parseInt(st.nextToken());
          } // try
          catch(NumberFormatException e)
          {
            AnimEdit.showError("*Profile.processline* "+"Number format expression for AU Profile nr."+(processedlines-2)+"param nr. "+paramNr);
            return false;
          } // end catch
          catch(NoSuchElementException e)
          {
            AnimEdit.showError("*Profile.processline* "+"No FACSID of type int was given for AU Profile nr."+(processedlines-2));
            return false;
          } // end catch

          // the group id is optional: if it is not a number, this token is the name
          String _readin = st.nextToken();
          // If the line ends after FACSID, the nextToken call above throws outside this try, and
          // the outer catch reports it and returns false.
          try
          {
              paramNr++;
              groupNr = Integer.parseInt(_readin);

              // Only 0 to 19 is stored; a numeric value such as 25 is still consumed as the group
              // token, leaving groupid as a new AUProfile holds it.
              if (groupNr>-1 && groupNr<20) // if there is a valid ID
                aups[processedlines-2].groupid =  groupNr;
              isGroupId_read = true;
          } // try
          catch(NumberFormatException e)
          {
            // A non-numeric third token is taken as the name, so "3 12 smile 1 ..." is read with
            // the default group. A purely numeric name would be read as a group instead.
            isGroupId_read = false;
            System.out.println("*Profile.processline* "+"No group was given for AU Profile nr."+(processedlines-2)+" default will be used.");
          } // end catch
          catch(NoSuchElementException e)
          {
            AnimEdit.showError("*Profile.processline* "+"Nothing was given after FACSID for AU profile nr. "+(processedlines-2));
            return false;
          } // end catch

          try
          {
            paramNr++;
            // When the third token was the group, the name is the following token; otherwise the
            // already-read token is reused.
            if (isGroupId_read)
              _readin = (String)st.nextElement();
            int namelength = Math.min(15,_readin.length());
            aups[processedlines-2].name = _readin.substring(0,namelength);

            if (trace > 0)
              System.out.println("Profile read in auprof "+(processedlines-2)+" name="+aups[processedlines-2].name+"***");
          } // try
          catch(NoSuchElementException e)
          {
            AnimEdit.showError("*Profile_processline* "+"No name of type String was given for AU Profile nr."+(processedlines-2));
            return false;
          } // end catch

          try
          {
            paramNr++;
            // Type is the first field after the name and must be an integer; it is stored as
            // parsed, with no range check here.
            aups[processedlines-2].type = Integer.parseInt(st.nextToken());
          } // try
          catch(NumberFormatException e)
          {
            AnimEdit.showError("*Profile_processline* "+"Number format expression for AU Profile nr."+(processedlines-2)+"param nr. "+paramNr);
            return false;
          } // end catch
          catch(NoSuchElementException e)
          {
            AnimEdit.showError("*Profile_processline* "+"No TYPE of type int was given for AU Profile nr."+(processedlines-2));
            return false;
          } // end catch

          try
          {
            paramNr++;
            // Float.valueOf accepts forms like "0.50", "-1" or "1e2"; anything else raises
            // NumberFormatException and rejects the line.
            aups[processedlines-2].minval = Float.valueOf(st.nextToken());
          } // try
          catch(NumberFormatException e)
          {
            AnimEdit.showError("*Profile_processline* "+"Number format expression for AU Profile nr."+(processedlines-2)+"param nr. "+paramNr);
            return false;
          } // end catch
          catch(NoSuchElementException e)
          {
            AnimEdit.showError("*Profile_processline* "+"No MINVAL of type float was given for AU Profile nr."+(processedlines-2));
            return false;
          } // end catch

          try
          {
            paramNr++;
            aups[processedlines-2].maxval = Float.valueOf(st.nextToken());
          } // try
          catch(NumberFormatException e)
          {
            AnimEdit.showError("*Profile_processline* "+"Number format expression for AU Profile nr."+(processedlines-2)+"param nr. "+paramNr);
            return false;
          } // end catch
          catch(NoSuchElementException e)
          {
            AnimEdit.showError("*Profile_processline* "+"No MAXVAL of type float was given for AU Profile nr."+(processedlines-2));
            return false;
          } // end catch

          try
          {
            paramNr++;
            aups[processedlines-2].neuval = Float.valueOf(st.nextToken());
          } // try
          catch(NumberFormatException e)
          {
            AnimEdit.showError("*Profile_processline* "+"Number format expression for AU Profile nr."+(processedlines-2)+"param nr. "+paramNr);
            return false;
          } // end catch
          catch(NoSuchElementException e)
          {
            AnimEdit.showError("*Profile_processline* "+"No NEUVAL of type float was given for AU Profile nr."+(processedlines-2));
            return false;
          } // end catch

          try
          {
            paramNr++;
            // gran is the last required field; a line that ends here fails, because the scale step
            // below treats a missing token as success only after gran is parsed.
            aups[processedlines-2].gran = Integer.parseInt(st.nextToken());
          } // try
          catch(NumberFormatException e)
          {
            AnimEdit.showError("*Profile_processline* "+"Number format expression for AU Profile nr."+(processedlines-2)+"param nr. "+paramNr);
            return false;
          } // end catch
          catch(NoSuchElementException e)
          {
            AnimEdit.showError("*Profile_processline* "+"No GRAN of type int was given for AU Profile nr."+(processedlines-2));
            return false;
          } // end catch

          try
          {
            paramNr++;
            // Scale is optional: a missing token ends the line successfully with scale unchanged,
            // but a present non-numeric token rejects the line.
            aups[processedlines-2].scale = Float.valueOf(st.nextToken());
          } // try
          catch(NumberFormatException e)
          {
            AnimEdit.showError("*Profile.processline* "+"Number format expression for AU Profile nr. "+(processedlines-2)+"parameter scale. ");
            return false;
          } // end catch
          catch(NoSuchElementException e)
          {
            return true;
          } // end catch - THIS ONE IS ALLOWED

          try
          {
            paramNr++;
            // Only the single token after scale is kept as the comment; any further words on the
            // line are ignored.
            aups[processedlines-2].comment = (String)st.nextElement();
          } // try
          catch(NoSuchElementException e)
          {
          }

          return true; // the remaining parameters, if any at all (!), are non-vital

        } // end try
        catch(Exception e)
        {
          // Catches any other runtime failure on an action-unit line, such as an index past the
          // end of aups, and reports it with processedlines+1 as the line number.
          AnimEdit.showError("*Profile_processline* "+"Failure at case default at AU line"+(processedlines+1)+" with parameter "+paramNr+": "+e.toString());
          return false;
        } // end catch
    } // end switch
  } // end processline

} // end Profile
