package albumphoto.gui;

import java.util.Map;
import java.util.TreeMap;

import javax.swing.UIManager;

//==========================================
// classe créant la liste des lookandfeel et leurs noms tels qu'ils seront
// présentés dans les listes de choix
public class LookAndFeelRegistry
{
  static Map lookAndFeels = null;

  public static Map getLookAndFeels ()
  {
    // Built once and cached. Later installs of look-and-feels do not show up, and the first calls
    // are not synchronized.
    if ( lookAndFeels != null ) return lookAndFeels;

    // liste les skins de LookAndFeels disponibles et les noms de classe correspondants
    UIManager.LookAndFeelInfo [] feels = UIManager.getInstalledLookAndFeels();
    // A TreeMap keeps display names sorted for choice lists. A duplicate name keeps its last class
    // name.
    lookAndFeels = new TreeMap() ;

    for ( int i = 0 ; i < feels.length ; i++ )
    {
      String name = feels[i].getName () ;
      String classname = feels [i].getClassName () ;
      lookAndFeels.put ( name, classname ) ;
    }
    return lookAndFeels ;
  }
}
