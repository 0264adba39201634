package Util;

import java.util.Random;

public class CL_Servers
{
  private static final String[] SERVERS = { "www.server1.updates.example", "www.server2.updates.example" };

  /**
   * One of the vendor's download servers, taken at random to share the load
   */
  public static String getRandomServer()
  {
    return SERVERS[new Random().nextInt(SERVERS.length)];
  }
}
