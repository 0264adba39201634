/*
 * A panel filled by one editable HTML editor pane through a 1x1 grid. setHTML replaces the
 * displayed content. The index is only stored and returned, for callers to use.
 */
package WebBrowser;

import Constants.CL_Constants;

import java.awt.GridLayout;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.text.html.HTMLEditorKit;

public class CL_IAPanel extends JPanel implements CL_Constants {

	private static final long serialVersionUID = 8990771757800321056L;
	
	private int m_iIndex = 0;
	private JEditorPane m_edtIA = null;
	
	public CL_IAPanel() {
		
		m_edtIA = new JEditorPane();
		// The editor kit is set explicitly after the content type, so HTMLEditorKit renders the
		// text.
		m_edtIA.setContentType("text/html;charset=UTF-8");
		m_edtIA.setEditorKit(new HTMLEditorKit());
		m_edtIA.setEditable(true);
		
		setLayout(new GridLayout(1,1));
		add(m_edtIA);
		
	}
	
	public void setIndex(int _iIndex) {
		m_iIndex = _iIndex;
	}

	public int getIndex() {
		return m_iIndex;
	}
	
	public void setHTML(String _sHTML) {
		m_edtIA.setText(_sHTML);
	}
	
	
	
	
	
}
