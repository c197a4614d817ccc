package albumphoto.album;

/**
 * Options de l'intégration automatique des photos dans les cadres (AlbumController.integratePhotos).
 */
public class IntegrationOptions {

    /** 1 : le cadre est tourné pour suivre l'orientation de la photo intégrée, 0 : cadre inchangé */
    public static int autoRotate = 0;
}
