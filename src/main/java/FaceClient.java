/*
 * Line-based TCP client: the constructor connects at once, and any failure to connect ends the
 * process with status 1. readMessage reads one text line, always answers "ok", and ends the
 * process with status 0 on "bye". writeMessage sends a 4-byte length followed by the message
 * bytes.
 */
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.net.UnknownHostException;

public class FaceClient
{
    private String host;
    private Socket faceSocket = null;
    private DataOutputStream out = null;
    private DataInputStream in = null;
    private BufferedReader bufReader = null;
    private int port;

    public FaceClient() {
  // Default endpoint, used when no host and port are given.
  this("face-server.example",3142);
    }
    public FaceClient(String host, int port) {
  this.host = host;
  this.port = port;
  openSocket();

    }

    public void openSocket()
    {
  try {
      faceSocket = new Socket(host, port);
      out = new DataOutputStream(faceSocket.getOutputStream());
      in = new DataInputStream(faceSocket.getInputStream());
      // in and bufReader wrap the same socket stream; readMessage reads only through bufReader.
      bufReader = new BufferedReader(new InputStreamReader(faceSocket.getInputStream()));
      System.out.println("socket opened");
  }
  catch (UnknownHostException e) {
      System.out.println( "Unknown host:  " + host);
      System.exit(1);
  }
  catch (IOException e){
      System.out.println( "IoException!");
      System.err.println(
           "Couldn't get I/O for the connection to: " +
           host);
      System.exit(1);
  }
    }

    public void closeSocket()
    {
  try {
      out.close();
      in.close();
      faceSocket.close();

  } catch (IOException e) {
      System.out.println("IOException while closing.");
      e.printStackTrace();
  }

    }

    public String readMessage() throws IOException {
  String m = new String("");
  m = bufReader.readLine();
  if (m == null) {
      throw new IOException("Connection closed by " + host);
  }
  // The acknowledgement goes out before the content is checked, so "bye" is also acknowledged
  // before exit.
  writeMessage("ok");
  if (m.equals(new String("bye"))) {
        System.out.println("BYE BYE BYE BYE BYE");
      System.exit(0);
  }
  return m;
    }

    public void writeMessage(String s) throws IOException {
  // writeInt sends the char count as 4 big-endian bytes, and writeBytes sends the low byte of each
  // char, so the count matches the bytes sent; "ok" goes out as 00 00 00 02 'o' 'k'.
  out.writeInt(s.length());
  out.writeBytes(s);
    }
}
