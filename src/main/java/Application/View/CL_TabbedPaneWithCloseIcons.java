/*
 * Each tab added through addTab gets its own CL_CloseIcon, which records where it was last
 * painted. A mouse click is tested against that rectangle to tell a close from a plain click on
 * the tab. A change of selection passes the new index to the controller's setSelectedTab, and a
 * click on a close icon passes the clicked tab's index to removeSelectedTab.
 */
package Application.View;

import Application.CL_Application;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JTabbedPane;

/**
 * Tabs with a close icon each; a change of tab and a click on a close icon are handed to the
 * controller
 */
public class CL_TabbedPaneWithCloseIcons extends JTabbedPane
{
  private static final long serialVersionUID = -3021497367410532519L;

  public CL_TabbedPaneWithCloseIcons()
  {
    addChangeListener(e ->
    {
      // The index is -1 when no tab is selected, as when the pane is empty, and that case is not
      // passed on.
      if (getSelectedIndex() >= 0)
        CL_Application.m_controller.setSelectedTab(getSelectedIndex());
    });
    addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent e)
      {
        int i = indexAtLocation(e.getX(), e.getY());
        // The cast needs every tab to have been added through this addTab. The stored bounds are
        // in the pane's coordinates, the ones paintIcon received, so they compare directly with
        // the click point.
        if (i >= 0 && ((CL_CloseIcon)getIconAt(i)).getBounds().contains(e.getPoint()))
          CL_Application.m_controller.removeSelectedTab(i);
      }
    });
  }

  public void addTab(String _sTitle, Component _component)
  {
    super.addTab(_sTitle, new CL_CloseIcon(), _component);
  }

  public void removeAllTabs()
  {
    removeAll();
  }

  /**
   * A cross that remembers where it was painted
   */
  public static class CL_CloseIcon implements Icon
  {
    private Rectangle m_bounds = new Rectangle();

    public void paintIcon(Component _c, Graphics _g, int _x, int _y)
    {
      m_bounds = new Rectangle(_x, _y, getIconWidth(), getIconHeight());
      _g.setColor(Color.DARK_GRAY);
      _g.drawRect(_x, _y, 11, 11);
      _g.drawLine(_x + 3, _y + 3, _x + 8, _y + 8);
      _g.drawLine(_x + 8, _y + 3, _x + 3, _y + 8);
    }

    public int getIconWidth()
    {
      return 12;
    }

    public int getIconHeight()
    {
      return 12;
    }

    public Rectangle getBounds()
    {
      return m_bounds;
    }
  }
}
