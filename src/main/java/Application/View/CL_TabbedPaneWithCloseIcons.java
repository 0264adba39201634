package Application.View;

import Application.CL_Application;
import Application.Model.CL_Translations;

import Constants.CL_Constants;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Tabs with a close icon each; a change of tab and the close icon are handed to the controller
 */
public class CL_TabbedPaneWithCloseIcons extends JTabbedPane implements CL_Constants
{
  private static final long serialVersionUID = -3021497367410532519L;

  public CL_TabbedPaneWithCloseIcons()
  {
    addChangeListener(e ->
    {
      if (getSelectedIndex() >= 0)
        CL_Application.m_controller.setSelectedTab(getSelectedIndex());
    });
  }

  public void addTab(String _sTitle, Component _component)
  {
    super.addTab(_sTitle, _component);

    JPanel pnlTab = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
    pnlTab.setOpaque(false);
    JLabel label = new JLabel(_sTitle);
    label.setFont(FONT_ARIAL_PLAIN_13);
    pnlTab.add(label);
    JButton btnClose = new JButton("x");
    btnClose.setToolTipText(CL_Translations.translateByID(115, CL_Application.m_sLang));
    btnClose.setMargin(new Insets(0, 0, 0, 0));
    btnClose.setPreferredSize(new Dimension(17, 17));
    btnClose.setFocusable(false);
    btnClose.addActionListener(e -> CL_Application.m_controller.removeSelectedTab(indexOfTabComponent(pnlTab)));
    pnlTab.add(btnClose);
    setTabComponentAt(indexOfComponent(_component), pnlTab);
  }

  public void removeAllTabs()
  {
    removeAll();
  }
}
