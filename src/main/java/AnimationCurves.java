/*
 * Declares what an animation-curve source offers: initialising from a BufferedReader,
 * DataInputStream or FaceClient socket, reading script lines, choosing the next object and audio
 * step, and reporting frames, script time, ticks and frame skipping.
 */
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.Vector;

interface AnimationCurves 
{
    void SetIntegrated();     
    boolean AddObj(String idName); 
    void setTicks(int n);
    void setSkip(boolean skipFrames);
    boolean getSkip();
    boolean moreFramesPresent();
    void setOneLine(String line);
    void SetIDs(Vector IDs);
    boolean what_next(String Name, int call_i, Hashtable ObjNames);     
    Vector   what_audio_next(BufferedReader script, int i);  
    Vector   what_audio_next(DataInputStream is, int i);  
    void Debug();     
    int  getScriptTime();
    String ReadLine(BufferedReader br);
    int    init(BufferedReader br); 
    int    init(DataInputStream is); 
    void setSocketReader(FaceClient fc);
    int getNFrames();
     
} // interface AnimationCurves
