package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.text.Collator;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

/**
 * Tree model of the site bookmarks, which are loaded from and saved to the sites file.
 */
public class BookmarkManager extends DefaultTreeModel {
  private static Log LOG = LogFactory.getLog(BookmarkManager.class);
  private static Collator collator = Collator.getInstance();
  private static CategoryComparator categoryComparator = new CategoryComparator();
  private static SiteComparator siteComparator = new SiteComparator();
  private static String SITES_FILE_NAME = "sites.xml";
  private static String SITES_BACKUP_FILE_NAME = SITES_FILE_NAME + ".bak";

  public static final String SITE_MANAGER_TITLE = "CrossFTP " + StringUtil.tran("Sites");
  public static final String QUICK_HISTORY_TITLE = StringUtil.tran("Quick_History");

  public final static String SITES_CATEGORY = StringUtil.tran("Sites");

  /**
   * Returns the name of <code>cat</code> category.
   * For default <i>Quick</i> and <i>Site</i> categories this
   * method always returns localized name of category
   *
   * @param cat category
   */
  public static String categoryName(Category cat) {
    if (cat == null) return null;
    if ("Quick".equals(cat.getId())) return QUICK_HISTORY_TITLE;
    if ("Site".equals(cat.getId())) return SITES_CATEGORY;
    return cat.getName();
  }

  /**
   * The bookmarks will be stored in file "sites.xml" and there should be a backup for it.
   */
  private BookmarkList bookmarks = null;
  private BookmarkFile sitesFile = null;
  private BookmarkFile backupFile = null;
  private String masterKey = null; // the master key for decrypting the passwords
  private TreeNode[] selectedPath = null;
  private boolean loaded = false;

  private static BookmarkManager instance = null;

  private static BookmarkFile defaultSitesFile() {
    return BookmarkFile.fromFile(new File(AppPaths.getConfigDir(), SITES_FILE_NAME));
  }

  private BookmarkFile getSitesFile() {
    if (sitesFile == null)
      sitesFile = defaultSitesFile();
    return sitesFile;
  }

  private BookmarkFile getBackupFile() {
    if (backupFile == null)
      backupFile = BookmarkFile.fromFile(new File(AppPaths.getConfigDir(), SITES_BACKUP_FILE_NAME));
    return backupFile;
  }

  public final String getMasterKey() {
    return masterKey;
  }

  public final void setMasterKey(String masterKey) {
    this.masterKey = masterKey;
  }

  public final boolean isLoaded() {
    return this.loaded;
  }

  /**
   * Imports the bookmarks of the given file into the given category.
   *
   * @param category
   * @param src
   * @return the number of imported items
   */
  public final int importBookmarks(Category category, BookmarkFile src) {
    if (src == null) return 0;
    // A separate manager reads the source file, so loading it does not replace this manager's
    // bookmarks.
    BookmarkManager bm = new BookmarkManager();
    if (src != null) {
      bm.sitesFile = src;
      // A failed load, including a closed master key dialog, is reported as zero imported items.
      if (!bm.loadBookmarks())
        bm = null;
    } else {
      bm.setBookmarks(BookmarkIO.createEmpty());
    }

    if (bm == null) {
      AppContext.getInstance().getLogPanel(null).info("Failed to import from file " + src.getPath() + ".");
      return 0;
    }

    // current master key is the default one
    if (masterKey.equals(DateUtils.getInstance().getDefaultMasterKey())) {
      if (!bm.masterKey.equals(DateUtils.getInstance().getDefaultMasterKey())) {
        // the imported file uses another key: switch from the default
        // master key to the legacy one
        if (!changeMasterKey(DateUtils.getInstance().getDefaultMasterKey(), DateUtils.getInstance().getLegacyMasterKey()))
          return 0;
      }
    }

    // update master key to be able to import
    if (!masterKey.equals(bm.masterKey)) {
      if (!bm.changeMasterKey(bm.masterKey, masterKey))
        return 0;
    }

    int size = importCategory(category, bm.getBookmarks());
    ensureDefaultCategories();
    return size;
  }

  /**
   * Imports the categories of <code>srcBL</code>.
   * If <code>category</code> is null, the top categories of <code>srcBL</code> are merged into the
   * matching top categories of the current bookmarks.
   * Otherwise the categories and sites of <code>srcBL</code> are added to <code>category</code>.
   *
   * @param category
   * @param srcBL
   * @return the number of imported items
   */
  private int importCategory(Category category, BookmarkList srcBL) {
    int ret = 0; // number of imported items

    if (category != null) {// not importing at top level
      String msg = "Process the bookmarks import to category " + category.getName() + ".";
      if (AppContext.getInstance().getLogPanel(null) != null)
        AppContext.getInstance().getLogPanel(null).info(msg);
      else
        System.out.println(msg);

      List srcCats = srcBL.getCategories();
      // A source with exactly one top category has that category's content merged straight into
      // the target, with no wrapping category created.
      if (srcCats.size() == 1) {
        // a single source category: merge its content directly
        Category srcCat = (Category) srcCats.get(0);
        ret += mergeCategory(category, srcCat, true);
      } else {
        for (Iterator iter = srcCats.iterator(); iter.hasNext(); ) {
          Category srcCat = (Category) iter.next();
          Category cat = CategoryFactory.create();
          cat.setName(srcCat.getName());

          // A missing id is replaced by the current time in milliseconds, so the category can be
          // looked up in the category table.
          if (srcCat.getId() == null || srcCat.getId().equals("")) {
            srcCat.setId(String.valueOf(System.currentTimeMillis()));
          }
          // An id already in the category table is either matched to an existing child of the
          // target, whose name is updated, or replaced with a new unused id.
          if (AppContext.getInstance().getCategoryTable().get(srcCat.getId()) != null) {
            List subCats = category.getSubCategories();
            boolean bFound = false;
            for (Iterator iter2 = subCats.iterator(); iter2.hasNext(); ) {
              Category orgCat = (Category) iter2.next();
              if (orgCat.getId().equals(srcCat.getId())) {
                bFound = true;
                orgCat.setName(srcCat.getName()); // update the existing category
                cat = orgCat;// reuse the existing item
                LOG.debug("Update category " + cat.getName() + " to category " + category.getName());
                break;
              }
            }
            if (!bFound) {
              // generate an unique id for cat
              cat.setId(srcCat.getId() + "1");
              for (Iterator iter2 = subCats.iterator(); iter2.hasNext(); ) {
                Category orgCat = (Category) iter2.next();
                if (orgCat.getId().equals(cat.getId())) {
                  bFound = true;
                  orgCat.setName(cat.getName());// update the existing category
                  cat = orgCat;// reuse the existing item
                  break;
                }
              }
              if (!bFound) {
                long n = System.currentTimeMillis();
                // Counting up from the current time until an id is free in the category table
                // keeps category ids unique across the whole table.
                while (AppContext.getInstance().getCategoryTable().get(cat.getId()) != null) {
                  cat.setId(String.valueOf(++n));
                }
                AppContext.getInstance().getCategoryTable().put(cat.getId(), cat);
                category.addCategory(cat);
                LOG.debug("Added category " + cat.getName() + " to category " + category.getName());
              }
            }
          } else {
            cat.setId(srcCat.getId());
            AppContext.getInstance().getCategoryTable().put(cat.getId(), cat);
            category.addCategory(cat);
            LOG.debug("Added category " + cat.getName() + " to category " + category.getName());
          }
          // insert all the subcategories/sites of srcCat into cat
          ret += mergeCategory(cat, srcCat, true);
        }
      }
    } else { // top-level
      // first import categories
      List importCategories = srcBL.getCategories();
      // At the top level only imported categories whose id matches a current top category are
      // merged; other imported top categories are skipped.
      for (Iterator iter = getBookmarks().getCategories().iterator(); iter.hasNext(); ) {
        Category top = (Category) iter.next();
        for (Iterator importIter = importCategories.iterator(); importIter.hasNext(); ) {
          Category imported = (Category) importIter.next();
          if (top.getId().equals(imported.getId())) {
            // merge the imported category into the current one with the same id
            ret += mergeCategoryTree(top, imported);
          }
        }
      }

      // now reload all sessions from the updated sites
      for (Iterator iter = getAllSites().iterator(); iter.hasNext(); ) {
        Site site = (Site) iter.next();

        ServiceSession ss = AppContext.getInstance().getSession(site.getId());
        ss.load(site, true);
      }
    }
    // rebuild the tree in memory and save it into the XML file
    saveAll(true);
    return ret;
  }

  // this function is used for processing an original BookmarkList
  private int mergeCategory(Category returnCat, Category processedCat, boolean decrypt) {
    int ret = 0;
    if (returnCat == null || processedCat == null) {
      LOG.error("processed cat is null!");
      return 0;
    }

    List subCategories = processedCat.getSubCategories();

    for (Iterator iter = subCategories.iterator(); iter.hasNext(); ) {
      Category srcCat = (Category) iter.next();

      Category cat = CategoryFactory.create();
      cat.setName(srcCat.getName());
      if (srcCat.getId() == null || srcCat.getId().equals("")) {
        srcCat.setId(String.valueOf(System.currentTimeMillis()));
      }

      if (AppContext.getInstance().getCategoryTable().get(srcCat.getId()) != null) { // duplicated category id
        List subSourceCategories = returnCat.getSubCategories();

        boolean bFoundIt = false;
        for (Iterator iter2 = subSourceCategories.iterator(); iter2.hasNext(); ) {
          Category c = (Category) iter2.next();

          if (c.getId().equals(srcCat.getId())) {
            bFoundIt = true;
            c.setName(srcCat.getName()); // update the existing category
            cat = c;// reuse the existing item
            LOG.debug("Updated category " + cat.getName() + " to category " + returnCat.getName());
            break;
          }
        }
        if (!bFoundIt) {
          // generate an unique id for cat
          cat.setId(srcCat.getId() + "1");
          for (Iterator iter2 = subSourceCategories.iterator(); iter2.hasNext(); ) {
            Category orgCat = (Category) iter2.next();
            if (orgCat.getId().equals(cat.getId())) {
              bFoundIt = true;
              orgCat.setName(cat.getName());// update the existing category
              cat = orgCat;// reuse the existing item
              break;
            }
          }
          if (!bFoundIt) {
            long n = System.currentTimeMillis();
            while (AppContext.getInstance().getCategoryTable().get(cat.getId()) != null) {
              cat.setId(String.valueOf(++n));
            }

            AppContext.getInstance().getCategoryTable().put(cat.getId(), cat);
            returnCat.addCategory(cat);
            LOG.debug("Added category " + cat.getName() + " to category " + returnCat.getName());
          }
        }
      } else {
        cat.setId(srcCat.getId());
        AppContext.getInstance().getCategoryTable().put(cat.getId(), cat);
        returnCat.addCategory(cat);
        LOG.debug("Added category " + cat.getName() + " to category " + returnCat.getName());
      }
      // import all the subcategories of cat
      ret += mergeCategory(cat, srcCat, decrypt);
    }

    List sites = processedCat.getSites();

    for (Iterator iter = sites.iterator(); iter.hasNext(); ) {
      Site site = (Site) iter.next();
      ServiceSession bs = ServiceSession.fromSite(site);

      // check for duplicated sites
      if (AppContext.getInstance().getSiteTable().get(bs.getSiteId()) != null) {
        // select existing site from the target category
        List returnCatList = returnCat.getSites();

        boolean bFound = false;
        for (Iterator iterator2 = returnCatList.iterator(); iterator2.hasNext(); ) {
          Site s = (Site) iterator2.next();
          // select existing site with selected site id
          if (s.getId().equals(site.getId())) {
            // copy bookmark data to value object
            bs.load(s, true);
            // site found in the target category
            bFound = true;
            LOG.debug("Updated site " + bs.getName() + " to category " + returnCat.getName());
            break;
          }
        }
        if (!bFound) {
          // site not found in the target category: register it and add it
          bs.prepare();
          AppContext.getInstance().getSiteTable().put(bs.getSiteId(), bs);
          bs.load(site, decrypt);
          returnCat.addSite(site);
          LOG.debug("Added site " + bs.getName() + " to category " + returnCat.getName());
        }
        // count the site
        ret++;
      } else {
        AppContext.getInstance().getSiteTable().put(bs.getSiteId(), bs);
        bs.load(site, decrypt);

        returnCat.addSite(site);
        ++ret;
        LOG.debug("Added site " + bs.getName() + " to category " + returnCat.getName());
      }
    }
    return ret;
  }

  // this function is used for processing the list tree in memory
  private static int mergeCategoryTree(Category cat, Category sCat) {
    int ret = 0;
    // save the sub categories references in a list
    List subCategories = sCat.getSubCategories();

    // import categories
    for (Iterator iter = subCategories.iterator(); iter.hasNext(); ) {
      Category cc = (Category) iter.next();

      Category target = (Category) AppContext.getInstance().getCategoryTable().get(cc.getId());

      if (target != null) {// a category with the same ID exists
        // keep the category attributes and import its content
        // through a recursive call
        ret += mergeCategoryTree(target, cc);
      } else {
        // creating the normal category
        target = CategoryFactory.create();
        target.setName(cc.getName());
        target.setId(cc.getId());

        // adding the category into a hash table
        AppContext.getInstance().getCategoryTable().put(target.getId(), target);
        // adding category to current category
        cat.addCategory(target);
        LOG.debug("Added category " + target.getName() + " to category " + cat.getName());
        // import sub-categories and sites into the new category
        // through the recursive call
        ret += mergeCategoryTree(target, cc);
      }
    }

    List sites = sCat.getSites();

    // import sites
    for (Iterator iter = sites.iterator(); iter.hasNext(); ) {

      Site s = (Site) iter.next();

      // check if such site already exist
      // in current bookmark file
      ServiceSession bs = (ServiceSession) AppContext.getInstance().getSiteTable().get(s.getId());
      // site not found in current bookmark file!
      if (bs == null) {
        // adding site to category
        cat.addSite(s);
        // creating session of site
        bs = ServiceSession.fromSite(s);
        // add site to service site table
        AppContext.getInstance().getSiteTable().put(bs.getSiteId(), bs);
        // +1 site in importing file has been imported
        ret++;
        LOG.debug("Added site " + s.getName() + " to category " + cat.getName());
      } else {
        // site already exists in current bookmark file
        // load updated site data to session object
        bs.load(s);
        // report the update in the log panel
        AppContext.getInstance().getLogPanel(null).info("Site " + bs.getName() + " already exists and its content is updated.");

      }
    }
    return ret;
  }


  /**
   * Ensures that the Quick and Site categories exist and rebuilds the tree from the bookmarks.
   */
  public final void ensureDefaultCategories() {
    BookmarkList bl = bookmarks;
    boolean modified = false;

    if (getQuickCategory() == null) {
      Category cat = CategoryFactory.create();
      cat.setId("Quick");
      cat.setName("Quick");
      bl.addCategory(cat);
      modified = true;
    }

    if (getSiteCategory() == null) {
      Category cat = CategoryFactory.create();
      cat.setId("Site");
      cat.setName("Site");
      bl.addCategory(cat);
      modified = true;
    }

    // Saving with decrypt false here keeps saveAll from calling back into this method.
    if (modified) saveAll(false); // save the added categories

    // rebuild the tree from the current bookmark list

    // the rooted tree node contains the root bookmark list
    root = new DefaultMutableTreeNode(bl);
    // assign new root tree node to set the new tree model
    setRoot(root);

    refreshTree(root);

    loaded = true;
  }

  public BookmarkManager() {
    super(null);
    setBookmarks(BookmarkIO.createEmpty());
  }

  private void refreshTree(TreeNode n) {
    this.reload(n);

    // Only non-leaf nodes are descended, since reload adds children only for category and bookmark
    // list nodes.
    for (int i = 0; i < n.getChildCount(); i++) {
      if (!isLeaf(n))
        refreshTree(n.getChildAt(i));
    }

  }

  /**
   * Get all the sites in current bookmark list, all the top-level categories buried sites are included.
   *
   * @return
   */
  public final List getAllSites() {
    Vector sites = new Vector();
    for (Iterator iter = getBookmarks().getCategories().iterator(); iter.hasNext(); ) {
      Category c = (Category) iter.next();
      sites.addAll(this.getSitesRecursive(c));
    }
    return sites;
  }

  /**
   * Get all the sites that in the category recursively.
   *
   * @param parent the top category, from which the buried items should be included
   * @return the found sites
   */
  public final List getSitesRecursive(Category parent) {
    if (parent == null)
      return null;
    Vector vec = new Vector();
    Category c = parent;
    for (Iterator i = c.getSubCategories().iterator(); i.hasNext(); ) {
      Category c1 = (Category) i.next();
      vec.addAll(getSitesRecursive(c1));
    }
    vec.addAll(c.getSites());
    return vec;
  }

  /**
   * Overrides its parent method {@link DefaultTreeModel#isLeaf(Object)}
   * The leaf node can only be site, otherwise it is not a leaf node
   * @param e the object should be a {@link DefaultMutableTreeNode}
   */
  @Override
  public boolean isLeaf(Object e) {
    DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) e;

    Object userObj = childNode.getUserObject();

    if (userObj instanceof Site) {
      return true; //child node is Site so child is leaf
    } else {
      return false;
    }
  }

  @Override
  public void reload(TreeNode e) {
    // Rebuilds the children of a node from its user object and registers every category and site
    // it finds in the shared tables before notifying listeners.
    if (e == null) return;

    DefaultMutableTreeNode node = (DefaultMutableTreeNode) e;

    // clear all children
    node.removeAllChildren();
    // descend bookmark tree
    Object rootElement = node.getUserObject();
    if (rootElement instanceof Category) {
      // replace all subcategories and sites
      // in current tree
      Category category = (Category) rootElement;

      List categories = category.getSubCategories();
      for (int i = 0; i < categories.size(); i++) {
        Category c = (Category) categories.get(i);
        node.add(new DefaultMutableTreeNode(c));
        //register the category in the category table
        if (c.getId() != null && !c.getId().equals("")) {
          if (AppContext.getInstance().getCategoryTable().get(c.getId()) == null) {
            AppContext.getInstance().getCategoryTable().put(c.getId(), c);
            LOG.debug("Put category " + c.getName() + " in hashtable. id: " + c.getId());
          } else {
            AppContext.getInstance().getCategoryTable().put(c.getId(), c);
            LOG.debug("Duplicated category id. Update category " + c.getName() + " in hashtable. id: " + c.getId());
          }
        } else if (c.getName() != null && !c.getName().equals("")) {
          //category id is null
          LOG.error("Category id is null!");
          // A category with a name but no id gets the first free millisecond id at or above the
          // current time.
          long index = System.currentTimeMillis();
          while (AppContext.getInstance().getCategoryTable().get(String.valueOf(index)) != null) {
            index++;
          }
          c.setId(String.valueOf(index));
          AppContext.getInstance().getCategoryTable().put(c.getId(), c);
          LOG.debug("Put category " + c.getName() + " in hashtable, id: " + c.getId());
        } else {
          c.setName("Category");
          LOG.error("Category name is null or empty!");
        }
        LOG.debug("Add category node " + c.getName());
      }

      List sites = category.getSites();
      for (int i = 0; i < sites.size(); i++) {
        Site site = (Site) sites.get(i);
        node.add(new DefaultMutableTreeNode(site));

        //add sites into the hashtable siteTable
        Hashtable siteTable = AppContext.getInstance().getSiteTable();
        if (site.getId() != null && !site.getId().equals("")) {
          // Sessions already in the site table are kept, so a reload never discards a live
          // session's state.
          if (siteTable.get(site.getId()) == null) {
            ServiceSession s = ServiceSession.fromSite(site);
            siteTable.put(s.getSiteId(), s);
            LOG.debug("Put site " + site.getName() + " in siteTable, id = " + site.getId());
          }
        } else {
          LOG.error("site id is null!");
          if (site.getName() == null)
            site.setName("Empty Site");
          ServiceSession s = ServiceSession.fromSite(site);
          s.prepare();
          siteTable.put(s.getSiteId(), s);
          LOG.debug("Put site " + site.getName() + " in siteTable, id = " + site.getId());
        }

        LOG.debug("Add site node " + site.getName());
      }
    } else if (rootElement instanceof BookmarkList) {
      BookmarkList child = (BookmarkList) rootElement;

      List txtCategories = child.getCategories();
      int numCategories = 0;
      // Under the list root at most two children are shown, and only top categories with id Quick
      // or Site and a non-blank name; the name check comes first so blank names are skipped before
      // the id is read.
      for (int i = 0; i < txtCategories.size() && numCategories < 2; i++) {
        Category c = (Category) txtCategories.get(i);
        //only the named Quick and Site categories are added to the list tree
        if (c.getName() == null || c.getName().trim().equals("") || !(c.getId().equals("Quick") || c.getId().equals("Site")))
          continue;
        //register the category in the category table
        if (c.getId() != null && !c.getId().equals("")) {
          if (AppContext.getInstance().getCategoryTable().get(c.getId()) == null) {
            AppContext.getInstance().getCategoryTable().put(c.getId(), c);
            LOG.debug("Put category " + c.getName() + " in hashtable. id: " + c.getId());
          }
        } else {
          //category id is null
          LOG.error("Category id is null!");

          long index = System.currentTimeMillis();
          while (AppContext.getInstance().getCategoryTable().get(String.valueOf(index)) != null) {
            index++;
          }
          c.setId(String.valueOf(index));
          AppContext.getInstance().getCategoryTable().put(c.getId(), c);
          LOG.debug("Put category " + c.getName() + "in hashtable, id: " + c.getId());
        }
        node.add(new DefaultMutableTreeNode(c));
        numCategories++;
        LOG.debug("Add Category node " + c.getName() + " in bookmark, children cat num: " + c.getSubCategories().size());
      }
    }

    super.reload(e);
  }

  private void sortCategory(Category category) {
    List sl = category.getSubCategories();
    List ss = category.getSites();
    // Sorting is applied in place to the category's own lists, then recursively to every
    // subcategory.
    Collections.sort(sl, categoryComparator);
    Collections.sort(ss, siteComparator);
    for (Iterator iter = sl.iterator(); iter.hasNext(); ) {
      sortCategory((Category) iter.next());
    }
  }

  public static BookmarkManager createInstance() {
    instance = new BookmarkManager();
    return instance;
  }

  /**
   * Create a copy of specified category.
   * In copy all sites (their copies),
   * all subcategories (their copies) will be presented
   *
   * @param c category to copy
   * @return copy of category
   */
  public static Category copyCategory(Category c) {
    return copyCategoryRecursive(c, new Hashtable());
  }

  /**
   * subcatTable holds every category name copied so far, so a subcategory whose name was already
   * copied anywhere in this copy is skipped, which also stops cycles through repeated names.
   */
  private static Category copyCategoryRecursive(Category c, Hashtable subcatTable) {
    Category copy = CategoryFactory.create();
    copy.setId(c.getId());
    copy.setName(c.getName());

    subcatTable.put(c.getName(), c.getName());

    // copy all sites of original category
    List sites = c.getSites();
    for (Iterator siter = sites.iterator(); siter.hasNext(); ) {
      Site s = (Site) siter.next();
      ServiceSession ss = ServiceSession.fromSite(s);
      Site copiedSite = SiteFactory.create();
      // Each site is copied through a session loaded from the original into a new site object.
      ss.load(copiedSite, true);
      copy.addSite(copiedSite);
    }
    // copy all subcategories of original category
    List subcats = c.getSubCategories();
    for (Iterator scit = subcats.iterator(); scit.hasNext(); ) {
      Category sc = (Category) scit.next();
      if (!subcatTable.containsKey(sc.getName())) {
        Category cc = copyCategoryRecursive(sc, subcatTable);
        copy.addCategory(cc);
      }
    }

    return copy;
  }

  /**
   * Get the singleton instance of the bookmark manager.
   *
   * @return the instance
   */
  public static BookmarkManager getInstance() {
    return instance;
  }

  /**
   * Loads the bookmarks from the sites file. If loading fails, the bookmarks are recovered from the
   * backup file on request or reset to the default categories. Then the master key is resolved.
   *
   * @return false if the master key dialog was closed without a correct key
   */
  public final boolean loadBookmarks() {
    boolean succeed = true;
    try {
      InputStreamReader streamReader = new InputStreamReader(getSitesFile().openInputStream(), "UTF-8");
      setBookmarks(BookmarkIO.read(streamReader, false));

      LOG.debug("Load bookmarks from file " + getSitesFile().getAbsolutePath());

    } catch (IOException e) {
      LOG.error("Failed to load bookmarks");
      LOG.trace(e);
      int ret;
      boolean recovered = false;
      // The recovery prompt is only shown when recovery is enabled and a backup exists; answering
      // No or any failure in the copy or reread falls through to a fresh default list.
      if (!DateUtils.getInstance().isRecoveryDisabled() && getBackupFile().length() > 0 && (ret = JOptionPane.showConfirmDialog(null, "Failed to load sites, press Yes to recover the lastest backup, press No to reset the bookmarks.", "Recover sites", JOptionPane.YES_NO_OPTION)) == JOptionPane.YES_OPTION) {
        if (FileUtils.copyFile(getBackupFile(), getSitesFile())) { // recover bookmarks from the backup file
          try {
            InputStreamReader streamReader = new InputStreamReader(getSitesFile().openInputStream(), "UTF-8");
            setBookmarks(BookmarkIO.read(streamReader, false));

            LOG.debug("Load bookmarks from file " + getSitesFile().getAbsolutePath());

            // A successful recovery goes on to the id fix-up and master key steps below.
            recovered = true;
          } catch (IOException e2) {
            // do nothing
          }
        }
      }

      // initialize bookmark list with two categories
      LOG.debug("Initialize the bookmarks");

      if (!recovered)
        bookmarks = BookmarkIO.createEmpty();

      List cl = bookmarks.getCategories();
      if (cl.size() == 0) {
        // One timestamp is the base id for the default category and, plus 4, 5 and 6, for its
        // three sample sites, so all four ids differ.
        long baseID = System.currentTimeMillis();

        Category cat1 = CategoryFactory.create();
        cat1.setName("Quick");
        cat1.setId("Quick");
        AppContext.getInstance().getCategoryTable().put(cat1.getId(), cat1);
        cl.add(cat1);

        Category cat2 = CategoryFactory.create();
        cat2.setName("Site");
        cat2.setId("Site");
        AppContext.getInstance().getCategoryTable().put(cat2.getId(), cat2);
        cl.add(cat2);

        // default category with sample sites
        Category catDefault = CategoryFactory.create();
        catDefault.setName("Default");
        catDefault.setId(String.valueOf(baseID));
        AppContext.getInstance().getCategoryTable().put(catDefault.getId(), catDefault);
        cat2.addCategory(catDefault);

        addDefaultSite(catDefault, "Firefox", "ftp://ftp.mozilla.org/pub/mozilla.org/firefox/", 21, true, null, null, null, 1, baseID + 4L);
        addDefaultSite(catDefault, "Linux Kernel", "ftp://ftp.kernel.org", 21, true, null, null, null, 1, baseID + 5L);
        addDefaultSite(catDefault, "Microsoft Windows", "ftp://ftp.microsoft.com", 21, true, null, null, null, 1, baseID + 6L);


        bookmarks.setVersion("1");
        this.saveAll(false);
      }
    }
    boolean changed = false;
    // give the Site and Quick categories their fixed ids
    List categories = bookmarks.getCategories();
    // Top categories named Site or Quick get those fixed ids, since the rest of the class finds
    // them by id.
    for (Iterator iter = categories.iterator(); iter.hasNext(); ) {
      Category c = (Category) iter.next();
      if (c.getName().equals("Site") && !c.getId().equals("Site")) {
        c.setId("Site");
        changed = true;
      }
      if (c.getName().equals("Quick") && !c.getId().equals("Quick")) {
        c.setId("Quick");
        changed = true;
      }
    }
    if (changed)
      saveAll(false);

    String keyCheck = bookmarks.getKeyCheck();
    // A list with no key check has never been encrypted under a master key, so the passwords are
    // encrypted under the legacy key and the new key check is saved.
    if (keyCheck == null || keyCheck.trim().equals("")) {
      // no key check yet: encrypt the passwords with the legacy master key
      if (changeMasterKey(null, DateUtils.getInstance().getLegacyMasterKey())) {
        saveAll(false);
      }
    } else {
      // A stored key check equal to the hash of the default master key selects that key without
      // prompting; the legacy key is tried second, and only when neither matches is the user
      // asked.
      if (keyCheck.equals(Crypto.encode(Crypto.hash(DateUtils.getInstance().getDefaultMasterKey())))) {
        masterKey = DateUtils.getInstance().getDefaultMasterKey();
      } else {
        if (keyCheck.equals(Crypto.encode(Crypto.hash(DateUtils.getInstance().getLegacyMasterKey())))) {
          masterKey = DateUtils.getInstance().getLegacyMasterKey();
        } else {
          PasswordDialog pwdlg = new PasswordDialog("Master key for site manager", false);
          // The dialog loops until a correct key is entered or the dialog reports done; closing it
          // makes the method return false, leaving masterKey unchanged.
          while (!pwdlg.isDone()) {
            pwdlg.setVisible(true);
            String cmk = pwdlg.getPassword();
            if (pwdlg.isDone())
              return false;
            if (cmk != null && keyCheck.equals(Crypto.encode(Crypto.hash(cmk)))) {
              masterKey = cmk;
              return true;
            } else {
              BrowserUtil.showError(null, "Incorrect password entered?", null);
            }
          }
        }
      }
    }

    return succeed;
  }


  /**
   * Writes a copy of the bookmarks to the given file.
   *
   * @return the saving result
   */
  public final boolean saveBookmarks(BookmarkFile file, boolean decrypt) {
    if (file == null) return false;
    // The written file is a fresh list built from copies, so copying for saving does not reorder
    // or alter the bookmarks held in memory.
    BookmarkList bl = new BookmarkIO();
    bl.setVersion(getBookmarks().getVersion());
    bl.setKeyCheck(getBookmarks().getKeyCheck());
    List cats = getBookmarks().getCategories();
    for (int i = 0; i < cats.size(); i++) {
      Category c = (Category) cats.get(i);
      Category nc = new CategoryFactory();
      nc.setId(c.getId());
      nc.setName(c.getName());
      bl.addCategory(nc);
      copyInto(nc, c, decrypt);
    }

    bl.setEncoding("UTF-8");
    try {
      OutputStreamWriter output = new OutputStreamWriter(file.openOutputStream(), "UTF-8");
      bl.write(output);
      LOG.info("Bookmarks Saved successfully");
    } catch (IOException e) {
      LOG.warn("Bookmarks saved failed");
      return false;
    }
    return true;
  }

  /**
   * Copies the subcategories and sites of a category into another with their ids, registering
   * nothing, so the bookmarks held in memory stay as they are.
   */
  private static void copyInto(Category copy, Category c, boolean crypt) {
    for (Iterator iter = c.getSubCategories().iterator(); iter.hasNext(); ) {
      Category sc = (Category) iter.next();
      Category nc = CategoryFactory.create();
      nc.setId(sc.getId());
      nc.setName(sc.getName());
      copy.addCategory(nc);
      copyInto(nc, sc, crypt);
    }
    for (Iterator iter = c.getSites().iterator(); iter.hasNext(); ) {
      Site copiedSite = SiteFactory.create();
      ServiceSession.fromSite((Site) iter.next()).load(copiedSite, crypt);
      copy.addSite(copiedSite);
    }
  }

  public static boolean updateSite(ServiceSession session, boolean crypt) {
    Site s;

    // Copies the session's data into the site with the matching id, then saves everything; it
    // relies on the singleton having been created.
    for (Iterator i = instance.getAllSites().iterator(); i.hasNext(); ) {
      s = (Site) i.next();
      if (s.getId().equals(session.getSiteId())) {
        session.load(s, true);
        break;
      }
    }
    return instance.saveAll(false);
  }


  /**
   * Backs up the sites file, sorts the categories and saves the bookmarks.
   *
   * @return whether the bookmarks have been saved successfully.
   */
  public final boolean saveAll(boolean decrypt) {

    try {
      /**back up the sites.xml*/
      if (defaultSitesFile().length() > getBackupFile().length()) {
        if (FileUtils.copyFile(defaultSitesFile(), getBackupFile()))
          LOG.debug("Site bookmarks backup sucessfully");
        else
          LOG.warn("Site bookmarks backup failed");
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    // sort list before saving
    List categories = getBookmarks().getCategories();
    for (Iterator iter = categories.iterator(); iter.hasNext(); ) {
      Category cat = (Category) iter.next();
      // The Quick category keeps its insertion order, in which addSite puts the latest session
      // first.
      if (!cat.getId().equals("Quick")) { // not sort quick category
        sortCategory(cat);
      }
    }

    boolean succeeded = true;
    getBookmarks().setEncoding("UTF-8");
    try {
      OutputStreamWriter output = new OutputStreamWriter(getSitesFile().openOutputStream(), "UTF-8");
      getBookmarks().write(output);
      LOG.debug("Bookmarks Saved successfully");

      String msg = "Bookmarks saved.";
      if (AppContext.getInstance().getLogPanel(null) != null)
        AppContext.getInstance().getLogPanel(null).info(msg);
    } catch (IOException e) {
      LOG.warn("Bookmarks saved failed");
      succeeded = false;
      return false;
    }

    if (decrypt)
      ensureDefaultCategories();

    return succeeded;
  }

  /**
   * Change the master key for all contained passwords
   *
   * @param from the current master key
   * @param to   the new master key
   * @return false if <code>from</code> does not match the stored key check
   */
  public final boolean changeMasterKey(String from, String to) {
    BookmarkList bl = getBookmarks();
    // A non-null source key requires an existing key check, and a null source key requires that
    // none exists; otherwise nothing is re-encrypted and false is returned.
    if (from != null && (bl.getKeyCheck() == null ||
        bl.getKeyCheck().trim().equals("")))
      return false;

    if (from == null && bl.getKeyCheck() != null &&
        !bl.getKeyCheck().trim().equals(""))
      return false;

    if (from != null) {
      // The source key is only accepted when its encoded hash equals the stored key check, so a
      // wrong key never reaches the cipher.
      String fromKeyCheck = Crypto.encode(Crypto.hash(from));
      if (!fromKeyCheck.equals(bl.getKeyCheck()))
        return false;
    }

    List categories = bl.getCategories();

    for (Iterator iter = categories.iterator(); iter.hasNext(); ) {
      Category cat = (Category) iter.next();
      reencryptCategory(from, to, cat);
    }
    // The key check is rebuilt from the new key after every category has been re-encrypted, so a
    // later load recognises the new key.
    masterKey = to;

    bl.setKeyCheck(Crypto.encode(Crypto.hash(this.masterKey)));
    return true;

  }

  private void reencryptCategory(String from, String to, Category cat) {
    List subcat = cat.getSubCategories();
    // recursive iteration
    for (Iterator iter = subcat.iterator(); iter.hasNext(); ) {
      Category c = (Category) iter.next();
      reencryptCategory(from, to, c);
    }
    // re-encryption
    List sl = cat.getSites();

    for (Iterator iter = sl.iterator(); iter.hasNext(); ) {
      Site site = (Site) iter.next();

      // Null and blank passwords are skipped, so empty passwords are never run through the cipher.
      if (site.getPassword() == null)
        continue;
      if (site.getPassword().trim().equals(""))
        continue;
      String pass = site.getPassword();
      // With no source key the stored value is taken as plain text and encrypted directly with the
      // new key; a cipher failure is logged and that site keeps its old password.
      if (from == null) {
        try {
          String ecp = Cipher.forKey(to).encrypt(pass);
          site.setPassword(ecp);
        } catch (CipherException e) {
          System.out.println(e.getMessage());
          LOG.error(e);
        }
      } else {
        String plain = null;
        String ecp = null;
        try {
          // Decryption and re-encryption share one try block, so if either fails the site keeps
          // its old password.
          plain = Cipher.forKey(from).decrypt(pass);
          ecp = Cipher.forKey(to).encrypt(plain);
          site.setPassword(ecp);
        } catch (CipherException e) {
          System.out.println(e.getMessage());
          LOG.error(e);
        }
      }
    }
  }

  /**
   * Inserts the category under the given node, sorted by name.
   *
   * @param node node to add category to
   * @param cat  category to add
   * @return index of inserted category, or -1 if it cannot be inserted
   */
  public final int addCategory(MutableTreeNode node, Category cat) {
    DefaultMutableTreeNode dmtNode = (DefaultMutableTreeNode) node;
    Object obj = dmtNode.getUserObject();
    if (obj instanceof Category) {
      // parent category of the new category
      Category category = (Category) obj;

      List subcategories = category.getSubCategories();

      // Only the top-level Quick category refuses subcategories; a nested category named Quick
      // accepts them.
      if (node.getParent().equals(getRoot()) &&
          category.getName().equals("Quick")) {
        LOG.error("Category cannot be added in Quick.");
        return -1;
      }
      // category name
      String categoryName = cat.getName();
      // iteration of sub categories
      Iterator i = subcategories.iterator();
      // index to insert category
      int index = 0;
      // list size
      int size = subcategories.size();
      // look for categories that
      // must be shown before the new category
      for (; index < size; ++index) {
        Category candidate = (Category) i.next();
        // compare category names
        if (collator.compare(categoryName, candidate.getName()) <= 0)
          break;
      }
      // insert the category at the found index
      subcategories.add(index, cat);
      // register the category in the table
      AppContext.getInstance().getCategoryTable().put(cat.getId(), cat);
      // add node to bookmark tree
      DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(cat);
      insertNodeInto(newNode, node, index);
      // refresh the categories in the tree strcuture
      refreshTree(newNode);

      // The path to the new node is kept so callers can select it.
      selectedPath = newNode.getPath();

      return index;
    } else {
      LOG.error("Parent is not a category, cannot insert!");
    }
    return -1;
  }

  /**
   * Added latest connected session to quick history
   *
   * @param session service session
   * @return operation status
   */
  public final int addSiteToQuick(ServiceSession session) {
    DefaultMutableTreeNode root = (DefaultMutableTreeNode) getRoot();
    if (root == null) {
      return -1;
    }
    for (int i = 0; i < root.getChildCount(); i++) {
      DefaultMutableTreeNode n = (DefaultMutableTreeNode) root.getChildAt(i);
      Object obj = n.getUserObject();
      if (obj instanceof Category) {
        Category cat = (Category) obj;
        if (cat == null) {
          return -1;
        }
        // The Quick category is found by name among the root's children, not by id.
        if (cat.getName().equals("Quick")) {
          // found category
          addSite(n, session);

          return 0;
        }
      }
    }
    return -1;
  }

  /**
   * Return Site category from bookmark file
   *
   * @return site category
   */
  public final Category getSiteCategory() {
    if (bookmarks != null) {
      for (Iterator iter = bookmarks.getCategories().iterator(); iter.hasNext(); ) {
        Category cat = (Category) iter.next();
        // A top category matches by id Site or, failing that, by name Site; null is returned and
        // reported when none exists.
        if (cat.getId().equals("Site")) {
          return cat;
        } else if (cat.getName().equals("Site")) {
          return cat;
        }
      }
    }
    String msg = "Cannot find the category Site";
    if (AppContext.getInstance().getLogPanel(null) != null)
      AppContext.getInstance().getLogPanel(null).error(msg);
    else
      System.out.println(msg);
    return null;
  }

  /**
   * Return Quick category from bookmark file
   *
   * @return quick category
   */
  public final Category getQuickCategory() {
    if (bookmarks != null) {
      for (Iterator iter = bookmarks.getCategories().iterator(); iter.hasNext(); ) {
        Category cat = (Category) iter.next();
        // A top category matches by id Quick or, failing that, by name Quick; null is returned and
        // reported when none exists.
        if (cat.getId().equals("Quick")) {
          return cat;
        } else if (cat.getName().equals("Quick")) {
          return cat;
        }
      }
    }
    String msg = "Cannot find the category Quick";
    if (AppContext.getInstance().getLogPanel(null) != null)
      AppContext.getInstance().getLogPanel(null).error(msg);
    else
      System.out.println(msg);
    return null;
  }

  /**
   * Add new site(currently active session) to given category
   *
   * @param node
   * @param session
   * @return index of inserted site.
   */
  public final int addSite(MutableTreeNode node, ServiceSession session) {
    DefaultMutableTreeNode dmtNode = (DefaultMutableTreeNode) node;
    Object obj = dmtNode.getUserObject();
    if (obj instanceof Category) {
      // parent category of the new site
      Category category = (Category) obj;

      List sites = category.getSites();

      Iterator i = sites.iterator();
      // copy site data from service session object
      Site site = SiteFactory.create();

      session.load(site, true);

      String siteName = site.getName();
      // index to insert site
      int index = 0;

      // sites of the top Quick category go to the top, others are sorted by name
      if (!node.getParent().equals(getRoot()) ||
          !category.getName().equals("Quick")) {

        // list size
        int size = sites.size();
        // look for sites that
        // must be shown before sought site
        for (; index < size; ++index) {
          Site candidate = (Site) i.next();
          // compare site names
          if (collator.compare(siteName, candidate.getName()) <= 0)
            break;
        }
      }

      // insert the site at the found index
      sites.add(index, site);
      // add node to bookmark tree
      DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(site);

      // Tree children list subcategories before sites, so the site's node index is shifted by the
      // number of subcategories; for example with 3 subcategories, site index 0 becomes node index
      // 3.
      insertNodeInto(newNode, node, index + category.getSubCategories().size());

      // The session is registered under the new site's id so later lookups in the site table find
      // it.
      AppContext.getInstance().getSiteTable().put(site.getId(), session);
      selectedPath = newNode.getPath();
      return index;
    } else {
      LOG.error("Parent is not a category, cannot insert!");
    }
    return -1;
  }

  /**
   * Adds a sample site to the given category.
   */
  private static void addDefaultSite(Category cat, String name, String host, int port, boolean anonymous, String user, String pwd, String term, int type, long id) {
    try {
      ServiceSession session = ServiceSession.create();
      session.setHost(host);
      session.setName(name);
      session.setPort(port);
      // Each sample site takes its id from the given number, so callers must pass distinct values.
      session.setId(String.valueOf(id));
      session.setAnonymous(anonymous);
      session.setPassword(null);
      session.setType(type);
      Site site = SiteFactory.create();
      session.load(site, true);
      AppContext.getInstance().getSiteTable().put(session.getSiteId(), session);
      cat.addSite(site);
    } catch (MalformedURLException e) {
      LOG.error(e);
    }

  }

  /**
   * @return Returns the bookmarks.
   */
  public final synchronized BookmarkList getBookmarks() {
    return bookmarks;
  }

  /**
   * @param bookmarks The bookmarks to set.
   */
  private synchronized void setBookmarks(BookmarkList bookmarks) {
    this.bookmarks = bookmarks;
  }

  /**
   * @return the selectedPath
   */
  public final TreeNode[] getSelectedPath() {
    return selectedPath;
  }
}
