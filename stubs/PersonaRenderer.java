/*
 * Stand-in for Persona, the external 3D face renderer that AnimEdit's Face > Persona command runs
 * as /ufs/animuser/spring2.0/spring -f face -s -p port. It takes the same arguments, listens on
 * the given port (12345 by default) on this machine and prints each line it receives; it ends
 * when AnimEdit closes the connection.
 */
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;

public class PersonaRenderer {
  public static void main(String[] args) throws Exception {
    int port = 12345;
    for (int i = 0; i < args.length - 1; i++) if (args[i].equals("-p")) port = Integer.parseInt(args[i + 1]);
    try (ServerSocket server = new ServerSocket(port); Socket s = server.accept();
         BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()))) {
      System.out.println("Persona stand-in: connected on port " + port);
      for (String line; (line = in.readLine()) != null; ) System.out.println(line);
    }
  }
}
