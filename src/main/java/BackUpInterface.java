/**
 * Declares one no-argument method, DoBackUp, that implementing classes provide.
 */
interface BackUpInterface {

 void DoBackUp();


}
