/*
 * Stores shortcuts in shortcuts.txt with no cache. Every add, modify or delete reads the whole
 * file through selectAll, changes that list in memory and writes it all back with save. The
 * indexes given to modify and delete are therefore places in this freshly read list, in the same
 * order the dialogs use to fill their combo boxes.
 */
package Application.Model;

import Bean.CL_BeanShortcut;

import Util.CL_Path;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;

/**
 * Shortcuts kept in shortcuts.txt, one a line: name TAB address TAB start flag
 */
public class CL_Shortcuts
{
  private static final Path FILE = Paths.get(CL_Path.getDefault() + "shortcuts.txt");

  public static synchronized ArrayList<CL_BeanShortcut> selectAll()
  {
    ArrayList<CL_BeanShortcut> arlShortcuts = new ArrayList<CL_BeanShortcut>();
    try
    {
      if (Files.exists(FILE))
        for (String sLine : Files.readAllLines(FILE, StandardCharsets.UTF_8))
        {
          // The limit -1 keeps trailing empty fields, so "Home\t\tfalse" still gives three parts;
          // a line with any other number of parts is skipped.
          String[] s = sLine.split("\t", -1);
          if (s.length == 3)
            arlShortcuts.add(new CL_BeanShortcut(s[0], s[1], Boolean.parseBoolean(s[2])));
        }
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    return arlShortcuts;
  }

  /**
   * The shortcuts flagged to open at start
   */
  public static ArrayList<CL_BeanShortcut> selectStarts()
  {
    ArrayList<CL_BeanShortcut> arlShortcuts = selectAll();
    // Only this fresh copy is filtered; the file is untouched.
    arlShortcuts.removeIf(bs -> !bs.isStart());
    return arlShortcuts;
  }

  public static synchronized void add(CL_BeanShortcut _bs)
  {
    ArrayList<CL_BeanShortcut> arlShortcuts = selectAll();
    arlShortcuts.add(_bs);
    save(arlShortcuts);
  }

  /**
   * _iIndex is the shortcut's place in selectAll()
   */
  public static synchronized void modify(int _iIndex, CL_BeanShortcut _bs)
  {
    ArrayList<CL_BeanShortcut> arlShortcuts = selectAll();
    arlShortcuts.set(_iIndex, _bs);
    save(arlShortcuts);
  }

  public static synchronized void delete(int _iIndex)
  {
    ArrayList<CL_BeanShortcut> arlShortcuts = selectAll();
    arlShortcuts.remove(_iIndex);
    save(arlShortcuts);
  }

  /**
   * Writes each shortcut as name TAB address TAB true/false. A name "a\tb" is stored as "a b" and
   * an address "x\ty" as "xy", so every line reads back as exactly three fields.
   */
  private static void save(ArrayList<CL_BeanShortcut> _arlShortcuts)
  {
    ArrayList<String> arlLines = new ArrayList<String>();
    // tabs and line breaks would split the record
    for (CL_BeanShortcut bs : _arlShortcuts)
      arlLines.add(bs.getName().replaceAll("[\t\r\n]", " ") + "\t" + bs.getAddress().replaceAll("[\t\r\n]", "") + "\t" + bs.isStart());
    try
    {
      // With no options, Files.write creates or truncates the file and ends each line with the
      // platform line separator.
      Files.write(FILE, arlLines, StandardCharsets.UTF_8);
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
  }
}
