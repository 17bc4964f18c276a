/*
 * Keeps a path-keyed index of ArchiveEntry records in memory and moves it to and from files. save
 * writes the index as UTF-8 through EntryWriter, load reads it back from five-field records, and
 * importFromText builds entries from a headered text listing whose path column may come in several
 * formats. Every insert goes through putEntry, which normalizes the path and renames a clashing
 * entry with a ".duplicatedN" suffix instead of overwriting it. Lookups, listings and deletes
 * normalize their path the same way before reaching the index, so callers may pass unnormalized
 * paths. A cutoff date, if set, decides which timestamps count as not expired.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.text.ParseException;
import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Holding cached object for parsing key file entries
 */
public class VolumeFileCache {
	private static Log log = LogFactory.getLog(VolumeFileCache.class);
	/**
	 * Holds every entry under its normalized path; all reads and writes in this class go through
	 * it.
	 */
	private FileIndex index = new FileIndex();
	/**
	 * Null means no cutoff, so isNotExpired accepts every date.
	 */
	private Date cutoffDate = null;
	private boolean dirty = false;
	private StringList entries = new StringList();
	/**
	 * Unlike entries, this list is built with ';' as its separator.
	 */
	private StringList paths = new StringList(';');

	/**
	* Gets the value of the dirty attribute.
	*
	* @return the value of dirty.
	*/
	public final boolean isDirty() {
		return dirty;
	}
	/**
	 * Sets the value of dirty as changed
	 * @param dirty The dirty to set
	 */
    public final void markDirty(boolean dirty) {
        this.dirty = true;
    }
   /**
    * Sets the value of cutoffDate.
    *
    * @param cutoffDate the new value of the cutoffDate attribute
    */
    public final void setCutoffDate(Date cutoffDate) {
        this.cutoffDate = cutoffDate;
    }

    /**
     * checks to see if a test date is later than the cutoff date.
     * @return true if no cutoff or test date is set, or the test date is after the cutoff
     */
    public final boolean isNotExpired(Date testDate) {
    	// Without a cutoff or a test date nothing is expired; otherwise the test date must be
    	// strictly after the cutoff, so with a cutoff at 10:00 a test date of 10:00 gives false
    	// and 10:01 gives true.
    	if (cutoffDate == null) {
        return true;
    	}
       else {
    	 if (testDate == null) {
           return true;
    	}
       else {
        if (cutoffDate.before(testDate)) {
            return true;
        }
       }
       }
       return false;
    }
    /**
     * Saves the object index to the specified file.
     */

    public final boolean save(File file) {
        Writer buffer = null;
        OutputStream output = null;
        try {
            output = new FileOutputStream(file);
            // The writer encodes in UTF-8, the encoding load expects when it reads the file back.
            buffer = new BufferedWriter(new OutputStreamWriter(output, "UTF-8"));
            index.writeTo(new EntryWriter(this, buffer));
        }
        catch (IOException exception) {
         	log.error(exception);
        	return false;
        }
        finally {
            // Closing the outer writer also closes the file stream; the stream is closed on its
            // own only when the writer was never built.
            if (buffer != null) {
                try {
                    buffer.close();
                }
                catch (IOException exception) { /* ignore */ }
            }
            else if (output != null) {
                try {
                    output.close();
                }
                catch (IOException exception) { /* ignore */ }
            }
        }
        // Reached only when no IOException was thrown, so false always means the error was logged.
        return true;
    }

    public final void clear() {
        index.clear();
    }


    /**
     * Restores the object index from the specified file.
     */

    public final boolean load(File file) {
        RecordReader reader = null;
        InputStream input = null;
        try {
            input = new FileInputStream(file);
            // Records come back already split into fields, one String array per call until null.
            reader = new RecordReader(
                    	new BufferedReader(new InputStreamReader(input, "UTF-8")));
           	FieldParser fieldParser = new FieldParser(';');
           	String[] fields = null;
           	Date newdate = null;
           	ArchiveEntry cacheentry;
           	String[] pairs;
            while ((fields = reader.readRecord()) != null) {
            	// Records with any other field count are skipped without logging; the order is
            	// path, modified date, size, name, metadata.
            	if (fields.length == 5) {
            		cacheentry = new ArchiveEntry();
            		cacheentry.setPath(fields[0]);
            		cacheentry.name = fields[3];
            	try {
            	 // A size that is not a number drops the whole record, after logging the error.
            	 cacheentry.size = Long.parseLong(fields[2]);
            	}
            	 catch(NumberFormatException e) {
            	 	log.error(e);
            	 	continue;
            	 }
            	 // An empty date field leaves modified unset; a date that will not parse is
            	 // logged, and the entry is still kept.
            	 if(!fields[1].equals("")){
            	 	try{
	               	 newdate = FileCodec.parseDate(fields[1]);
    	            	cacheentry.modified = newdate;
        	    	    }
            	    catch(ParseException e){
	                 log.error(e);
					}
            	}
                 // Every entry loaded from a saved file gets version 1.
                 cacheentry.version = 1;
                 if (!fields[4].equals("")) {
                 // The metadata field holds ';'-separated name=value pairs, for example
                 // "a=1;b=x=y" gives a=1 and b=x=y, since only the first '=' splits.
                 pairs = fieldParser.parseFields(fields[4]);
                  if(pairs!=null){
                  for (int i = 0; i < pairs.length; i++) {
                    String field = pairs[i];
                    if (field != null) {
                          int idx = field.indexOf('=');
                          // A pair with no '=' or an empty name (idx of 0) is ignored.
                          if (idx > 0) {
                            cacheentry.setMetadata( field.substring(0, idx),
                              field.substring(idx + 1));
                          }
                     }
                    }
                   }
                 }
                // Stored through putEntry, so a path already loaded is kept and this entry gets a
                // ".duplicatedN" path.
                putEntry(cacheentry.path,cacheentry);
            	}
            }
        }
        catch (Exception exception) {
          log.error(exception);
        	return false;
        }
        finally {
            if (reader != null) {
                try {
                    reader.close();
                }
                catch (IOException exception) { /* ignore */ }
            }
            else if (input != null) {
                try {
                    input.close();
                }
                catch (IOException exception) { /* ignore */ }
            }
        }
        return true;
    }

    public final boolean importFromText(File file) {
        FieldParser simpleParser = new FieldParser();
        FieldParser pathParser = new FieldParser(';');
        BufferedReader reader = null;
        InputStream input = null;
        try {
           input = new FileInputStream(file);
            reader = new BufferedReader(
                    new InputStreamReader(input, "UTF-8"));
            String line = null;
            boolean firstLine = true;
            String[] fields = null;
            ArchiveEntry cacheentry=null;

            while ((line = reader.readLine()) != null) {
                // The first line is a header and is never parsed.
                if (firstLine) {
                    firstLine = false;
                    continue;
                }
                fields = simpleParser.parseFields(line);
                // Field order is name, path column, created date, size, comment; other lines are
                // skipped.
                if ((fields != null) && (fields.length == 5)) {
                    cacheentry = new ArchiveEntry();
                    try {
                      // An unparseable created date is logged and the entry is kept without it.
                      Date created = FileCodec.parseListDate(fields[2]);
                      cacheentry.created = created;
                      }
                      catch(ParseException e) {
                        log.error(e);
                      }
                    // The first column serves as both the display name and the archive id.
                    cacheentry.name = cacheentry.archiveId = fields[0];
                     try {
                    	cacheentry.size = Long.parseLong(fields[3]);
                    	 }
                    	catch(NumberFormatException e) {
                    		log.error(e);
                    		// A bad size skips the line, so nothing from it reaches the index.
                    		continue;
                    	}
                    cacheentry.comment = fields[4];
                    String pathValue = fields[1];
                    if (pathValue != null) {
                     // The path column is tried as a key= line, then a {"Path...} object, then <m>
                     // metadata XML; the first parser that returns true wins.
                     if (parseKeyLine(pathValue, cacheentry, pathParser)) {
                     }
                     else if (parsePathLine( pathValue, cacheentry, simpleParser)) {
                      }
                      else if (parseMetadataXml(pathValue, cacheentry)) {
                        }
                      else {
                        // No format matched, so the raw text is kept as a description and the path
                        // is left to the fallback below.
                        cacheentry.setMetadata("description", pathValue);
                     }
                    } // END OF PATH PARSE
                     // Entries still without a path use their name as the path.
                     if (cacheentry.path == null || cacheentry.path.equals("")) {
                        cacheentry.setPath(cacheentry.name);
                    }
                    // Only entries with a non-null path are stored, through the same duplicate
                    // renaming as load.
                    if (cacheentry.path != null) {
                      putEntry(cacheentry.path, cacheentry);
                    }
                }
            }

          }
        catch (FileNotFoundException exception) {
            log.error(exception);
            return false;
        }
        catch (IOException exception) {
            log.error(exception);
            return false;
        }
        finally {
            if (reader != null) {
                try {
                    reader.close();
                }
                catch (IOException exception) { /* ignore */ }
            }
            else if (input != null) {
                try {
                    input.close();
                }
                catch (IOException exception) { /* ignore */ }
            }
        }
        return true;
    }

    /**
     * Parses "key=" path fields.
     */

    private static boolean parseKeyLine(String line, ArchiveEntry entry,
            FieldParser dbParser) {
        try {
       // Anything without the key= prefix is left to the next format.
       if (!line.startsWith("key=")) {
              return false;
            }
            // The line is split on ';', so at least one field must follow the key, for example
            // "key=/a/b;size=3".
            String[] dbFields = dbParser.parseFields(line);
            if (dbFields.length < 2) {
                return false;
            }
            // Skips the four characters of "key=" to leave the key name.
            String keyName = dbFields[0].substring("key".length() + 1);
            if (!keyName.startsWith("/")) {
                // A key that does not start with '/' is taken as encoded and is decoded to UTF-8
                // text before use.
                byte[] array =FileCodec.decodeBytes(keyName);
                try {
                    keyName = new String(array, "UTF-8");
                }
                catch (UnsupportedEncodingException exception) {
                    /* ignore, use default value */
                }
            }
            entry.setPath(keyName);


            // The remaining fields are name=value metadata, split at the first '='; fields with no
            // name are ignored.
            for (int i = 1; i < dbFields.length; i++) {
                String field = dbFields[i];
                if (field != null) {
                    int idx = field.indexOf("=");
                    if (idx > 0) {
                        String fieldName = field.substring(0, idx);
                        entry.setMetadata( fieldName,
                                field.substring(idx + 1));
                    }
                }
            }
        }
        catch (IOException exception) {
            // An IOException from splitting or decoding counts as no match, so the caller tries
            // the next format.
            return false;
        }
        return true;
    }

    /**
     * Parses "{\"Path..." fields.
     */

    private static boolean parsePathLine(String line,
            ArchiveEntry entry, FieldParser dbParser) {
        try {
            // Both the opening {"Path marker and a closing brace are required.
            if (!line.startsWith("{\"Path") || !line.endsWith("}")) {
                return false;
            }
            // The braces are removed before splitting, so the first field starts with Path":".
            String[] dbFields = dbParser.parseFields(
                    line.substring(1, line.length() - 1));
            if ((dbFields != null) && (dbFields.length >= 2) &&
                    dbFields[0].startsWith("Path\":\"")) {
                entry.setPath(
                        dbFields[0].substring("Path\":\"".length()));
                // The date is read only when the second field is the UTCDateModified one; a parse
                // failure is logged and the path is still kept.
                if (dbFields[1].startsWith("UTCDateModified\":\"")) {
                    String timeValue = dbFields[1].substring(
                            "UTCDateModified\":\"".length());
                    try {
                         Date date= FileCodec.parseUtcDate(timeValue);
                         entry.modified = date;
                        }
                   catch(ParseException e) {

                       log.error(e);
                      }
                 }

              // Returns true once the path has been set, whether or not a date was found.
              return true;
            }
        }

        catch (IOException e) {
      }
      // A non-matching field layout or an IOException both end here as no match.
      return false;
        }
        /**
     * Parses "<m><v>..." fields.
     */

    private static boolean parseMetadataXml(String line,
             ArchiveEntry entry) {
        // Only version 2 metadata, marked by <v>2</v>, is accepted.
        if (line.startsWith("<m>") && (line.indexOf("<v>2</v>") >= 0)) {
            int pathIdx = line.indexOf("<p>");
            int endIdx = line.indexOf("</p>");
            // The <p> tag can't be at index 0, because the line starts with <m>, so a positive
            // index means it was found.
            if ((pathIdx > 0) && (endIdx > pathIdx)) {
                String keyName = line.substring(pathIdx + "<p>".length(),
                        endIdx);
                try {
                    // The path inside <p> is encoded and is decoded to UTF-8 text.
                    byte[] array = FileCodec.decodeBytes(keyName);
                   keyName = new String(array, "UTF-8");
                    entry.setPath(keyName);
                    pathIdx = line.indexOf("<lm>");
                    endIdx = line.indexOf("</lm>");
                    if ((pathIdx > 0) && (endIdx > pathIdx)) {
                        // "<1m>" has the same four characters as "<lm>", so the slice starts right
                        // after the opening tag.
                        String timeValue = line.substring(
                                pathIdx + "<1m>".length(), endIdx);
                        try {
                                Date date= FileCodec.parseUtcDate(timeValue);
                                entry.modified = date;
                                // Success needs both a decoded path and a parsed <lm> date; when
                                // the date is missing or bad the path set above stays, and the
                                // caller also stores the raw line as a description.
                                return true;
                        }
                        catch (ParseException exception) {
                        }
                    }

                }
                catch (UnsupportedEncodingException exception) {
                    /* not decodable */
                }
            }
        }
        return false;
    }

public final List listFiles(String path, char sort) {
    		// The path is normalized here so callers need not match the index's key form; the sort
    		// character is passed on unchanged.
    		path = AbstractFileSystem.normalizePath(path);
    		List list=index.listFiles(path,sort);

	return list;
}

public final List listChildren(String path,char sort) {
    	path = AbstractFileSystem.normalizePath(path);
	return index.listChildren(path,sort);
    }

public final boolean deleteFile(String key) {

    // A null key is logged and reported as not deleted, so the index is never reached.
    if (key == null) {
     log.error("remote file is null when doing VolumnFSCache.delete");
    return false;
    }
    key = AbstractFileSystem.normalizePath(key);

    return index.remove( key);
   }

   public final ArchiveEntry getEntry(String uri) {
    	uri = AbstractFileSystem.normalizePath(uri);
    	// Missing paths give whatever the index returns for an unknown key, cast to ArchiveEntry.
    	return (ArchiveEntry)index.getEntry( uri);
    }

   public final boolean putEntry(String key, ArchiveEntry entry) {
    	key = AbstractFileSystem.normalizePath(key);
    	String newpath=key;
		// File paths get the suffix at the end: if "a/b" exists, the entry becomes
		// "a/b.duplicated1", then "a/b.duplicated2", until a path is free.
		if (!key.endsWith("/")) {

           	int copyNumber = 1;
           	while(index.exists(newpath)){
             	newpath = key + ".duplicated" +
                   	String.valueOf(copyNumber);
               	copyNumber++;
            }
            entry.setPath(newpath);

        }

        else {
            newpath=key;
            int copyNumber = 1;
          	while(index.exists( newpath)){
           		// Directory paths keep their trailing slash, so "dir/" becomes "dir.duplicated1/".
           		newpath = key.substring(0,key.length()-1)+ ".duplicated" +
            		String.valueOf(copyNumber)+"/";
              copyNumber++;
          	}
        entry.setPath( newpath);
        }
    // The entry's own path was set to the final key, so the two agree in the index.
    return index.put(newpath,entry);
    }


     /**
     * Getter for the paths attribute (public accessor).
     *
     * @return the paths list
     */
   public static StringList getPaths(VolumeFileCache cache) {
        // Returns the instance's own list, so changes made by the caller are seen by the cache.
        return cache.paths;
    }

    /**
     * Getter for the entries attribute (public accessor).
     *
     * @return the entries list
     */

    public static StringList getKeys(VolumeFileCache cache) {
        return cache.entries;
    }

}
