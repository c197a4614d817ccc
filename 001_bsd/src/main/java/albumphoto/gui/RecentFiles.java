/*
 * Keeps a newest-first list of document paths and saves it as an XML file of CDATA File elements
 * in the application's hidden directory. loadFileList fills the list from that file, and
 * addRecentFile puts new paths at the front and rewrites the file. refreshMenu builds the numbered
 * menu, whose items open their entry through openRecentFile. Entries whose file no longer exists
 * are dropped on load, skipped on save and removed while the menu is built.
 */
package albumphoto.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import albumphoto.album.AlbumXmlReader;
import bsd.albumphoto.util.Dialogs;
import bsd.albumphoto.util.Formatter;

public class RecentFiles {

    /**
     * Index 0 is the newest entry; because refreshMenu removes missing entries as it numbers, menu
     * number k maps to index k-1 at the time the menu is built.
     */
    private ArrayList<String> recentFiles;
	
    public String recentFilesPath;
    

public RecentFiles()
    {
    	
       super();
       recentFiles = new ArrayList<String>();
       recentFilesPath = Applic.getHiddenAppDirectory()+"/recentFiles.xml";
       System.out.println("RecentFile dir : "+recentFilesPath);
       
    }

    /**
     * Rejects the empty string. The duplicate check ignores case, and a path already present is
     * not moved to the front. Returns true only when the list changed, which also rewrites the
     * file.
     */
    public boolean addRecentFile(String filePath)
    {
       if (filePath.equals(""))
           return false;

       Iterator<String> it = recentFiles.iterator();
       boolean found = false;

        while (it.hasNext() && !found) {
            found = it.next().equalsIgnoreCase(filePath);
        }
       if (!found)
       {
          recentFiles.add(0, filePath);
          this.saveFileList();
          return true;
       }
       else
           return false;
    }
   
   
    /**
     * Returns false only when the hidden directory cannot be prepared; a failed write is logged
     * and still returns true. At most maxFichiersRecents entries are examined, and a missing file
     * uses a slot without being written: with a limit of 15 and 2 missing files among the first 15
     * entries, 13 lines are written.
     */
    public boolean saveFileList()
    {
       PrintWriter out;

       Iterator<String> it = recentFiles.iterator();
       int j = 0;

       File hiddenDirectory = Applic.getHiddenAppDirectory();
       try
       {
          if (!hiddenDirectory.exists())
             hiddenDirectory.mkdirs();
          else
          {
             // A plain file sitting at the directory's path blocks saving, and the user is told to
             // delete it.
             if (!hiddenDirectory.isDirectory())
             {
                Dialogs.showWarning(Applic.getMainFrame(), "Supprimer le fichier " + hiddenDirectory.getAbsolutePath());
                return false;
             }
          }
       } catch (Exception e)
       {
          Dialogs.showWarning(Applic.getMainFrame(), Applic.getMessage("Message.erreur_dossier_travail") + hiddenDirectory.getAbsolutePath());
          return false;
       }

	try {

		out = new PrintWriter(new FileWriter(recentFilesPath));
      out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
	   out.println("<!-- PageWorks file list - " + new Date() + " -->");
	   out.println("<FilesList>");

       while (it.hasNext() && j < AppPreferences.maxFichiersRecents)
          {
             String aFile = it.next();
				if (new File(aFile).exists())
				{
					out.println("\t<File><![CDATA[" + aFile + "]]></File>");
				}
				j++;
		}

       out.println("</FilesList>");
       out.close();
    } catch (Exception e)
        {
			Applic.getLogger().severe("Erreur in saveFileList " + e.getMessage());
        }
        
       return true;
    }

   
    /**
     * Entries are appended after any already in the list, in file order. A missing or unparsable
     * file leaves the list unchanged, and errors are only printed.
     */
    public void loadFileList()
    {

	    File rfList = new File(recentFilesPath);
	    
        if (rfList.exists() && rfList.isFile())
        {
		    DocumentBuilder builder;
           try
           {
              DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
              // the list never declares a DOCTYPE, so external entities are refused
              factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
              builder = factory.newDocumentBuilder();
              Document doc = builder.parse(recentFilesPath);
              this.readFileNodes(doc.getDocumentElement());
           } catch (IOException e)
           {
              System.out.println(e);
              e.printStackTrace();
           } catch (Exception e)
           {
              System.err.println(e);
              e.printStackTrace();
           }
        }
     }

   
    /**
     * Reads only direct File children of a FilesList root; blank texts and paths that no longer
     * exist are skipped.
     */
    private void readFileNodes(Node node)
    {
       Node nd;
	    if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals("FilesList"))
           {
              NodeList list = node.getChildNodes();
              for (int i = 0; i < list.getLength(); i++)	{
                 nd = list.item(i);
                 if (nd.getNodeType() == Node.ELEMENT_NODE && nd.getNodeName().equals("File"))				 {
                    String path = AlbumXmlReader.getTextValue(nd);
                    if (path != null && path.trim().length() > 0)
                    {
                       if (new File(path).exists())    recentFiles.add(path);
                    }
                 }
              }
           }
    }

    
    /**
     * Rebuilds the recent files menu from scratch; labels are "k. " plus the formatted path, where
     * k counts only files that still exist.
     */
    public void refreshMenu()
    {
       JMenuItem menuItem;

       JMenu fileMenu = (JMenu) Applic.getMainFrame().recentFilesMenu;
       fileMenu.removeAll();

       // iterate over a copy, missing files are removed from the list meanwhile
       Iterator<String> it = ((ArrayList<String>) recentFiles.clone()).iterator();

       String aFile;

       int k = 1;
       int j = 0;

       while (it.hasNext() && j < AppPreferences.maxFichiersRecents)
       {
          aFile = it.next();
			if (new File(aFile).exists())
			{
		    	menuItem = new JMenuItem(k + ". " + Dialogs.formatPath(aFile));
		    	menuItem.setSize(350, menuItem.getSize().height);
		    	
             menuItem.addActionListener(new ActionListener()	{
                @Override
                public void actionPerformed(ActionEvent e)	{
                   openRecentFile(e);
			}
		    	});

		    	fileMenu.add(menuItem);
				k++;
			}
	    	else
			{
				recentFiles.remove(aFile);
			}
			j++;
		}

    }

    
    private void openRecentFile(ActionEvent e)
    {
  	   if (e.getSource() instanceof JMenuItem)
  	   {
  	      JMenuItem mi = (JMenuItem) e.getSource();
  	      if (mi.getText().length() > 3)
  	      {
  	         // the menu label starts with the entry number
  	         int numFichier = Formatter.toInt(mi.getText().substring(0, 2));

  	         // A number beyond the list size does nothing.
  	         if (recentFiles.size() < numFichier) {}
  	         else
  	         {
  	            String chemin = recentFiles.get(numFichier - 1);
	        		// The path is split at the last "/" or "\", so a path without either throws here.
	        		int i = Math.max(chemin.lastIndexOf("/"), chemin.lastIndexOf("\\"));
	        		// Example: "/docs/trip.xml" gives the directory "/docs" and the file name
	        		// "trip.xml".
	        		String path = chemin.substring(0, i);
	        		String fileName = chemin.substring(i+1, chemin.length());
		        	
		        Applic.getAlbum().getDocumentManager().loadDocument(path, fileName);
  	         }
  	      }
  	   }
    }
   
}
