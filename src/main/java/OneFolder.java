/**
 * One folder of the resource index: its name and the file names listed under it.
 */
class OneFolder {

  String name;
  String[] files;

  public OneFolder(String name, String[] files) {
    this.name = name;
    this.files = files;
  }

}
