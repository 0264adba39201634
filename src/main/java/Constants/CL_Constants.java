package Constants;

import Util.CL_Path;

import java.awt.Font;

/**
 * Fonts and paths shared by every class
 */
public interface CL_Constants
{
  public static final Font   FONT_ARIAL_PLAIN_13 = new Font("Arial", Font.PLAIN, 13);
  public static final Font   FONT_ARIAL_BOLD_32  = new Font("Arial", Font.BOLD, 32);
  public static final Font   FONT_ARIAL_BOLD_48  = new Font("Arial", Font.BOLD, 48);

  /**
   * Where the upgrade check saves the version file that it downloads
   */
  public static final String PATH_UPGRADE        = CL_Path.getDefault() + "Upgrade/jes.txt";
}
