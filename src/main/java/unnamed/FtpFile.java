/*
 * Models one entry on an FTP site (its path, type code, size, owner, permissions and date) and
 * runs remote operations on it through an attached session: listing, moving, deleting, making
 * directories, chmod, metadata updates and a depth-limited tree walk. The type code is filled in
 * lazily: 0 means unknown and is looked up through the session the first time a type question
 * needs it, while 1, 2 and 3 answer isFile, isDirectory and isLink. Methods that contact the
 * server need the session field set, either by setSession or by a parent operation copying its own
 * session into each child. Directory operations follow one pattern: enter the directory, fetch a
 * fresh listing, hand the session and listener to every child, recurse, then invalidate the shared
 * FileCache entry for the directory. The walk and its helpers use the session held by a
 * ListingContext instead of this object's own.
 */
package unnamed;

import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import resources.bundle.StringUtil;

public final class FtpFile extends RemoteFileBase implements Serializable
{
    /**
     * Server calls go through this session. It stays null until setSession runs or a parent
     * operation copies its own session in, and while it is null most remote methods log and return
     * false or null.
     */
    private EventLog session = null;
    /**
     * Kept apart from the inherited filePath, which every remote operation uses; only getPath and
     * setPath touch this field.
     */
    private String path;
    private String rawName;
    private String permissions;
    private String owner;
    private String group;
    private String target;
    private String remoteName;
    private Date lastModified;
    /**
     * Not interpreted here. It is only carried along by create, copyAttributes and getParentFile.
     */
    private int flags;

    static
    {
        new SimpleDateFormat( "dd-MM-yyyy HH:mm" );
    }

    @Override
    public final String getGroup()
    {
        return group;
    }

    public final void setRemoteName( String n )
    {
        remoteName = n;
    }

    public final String getRemoteName()
    {
        return remoteName;
    }

    public final void setTarget( String t )
    {
        target = t;
    }

    public final String getTarget()
    {
        return target;
    }

    @Override
    public final Date getLastModified()
    {
        return lastModified;
    }

    @Override
    public final String getPermissions()
    {
        return permissions;
    }

    @Override
    public final long getSize()
    {
        return size;
    }

    @Override
    public final String getRawName()
    {
        return rawName;
    }

    // Drops a leading space before returning
    public final String getPath()
    {
        // Only one space is dropped per call, and the field itself is rewritten. For example, "
        // a" becomes " a" on the first call and "a" on the second.
        if( path != null && path.startsWith( " " ) )
            path = path.substring( 1 );
        return path;
    }

    public final void setGroup( String group )
    {
        this.group = group;
    }

    public final void setSymlink( boolean b )
    {
        // A false argument leaves the current type unchanged; it does not reset a link back to a
        // file.
        if( b )
            type = 3;
    }

    public final void setPath( String path )
    {
        this.path = path;
    }

    public final void setPermissions( String perm )
    {
        permissions = perm;
    }

    public final void setRawName( String raw )
    {
        rawName = raw;
    }

    public final void setType( short t )
    {
        // Setting 0 makes the next isFile, isDirectory, isLink or exists call ask the session for
        // the real type.
        type = t;
    }

    public final short getType()
    {
        return type;
    }

    public final void setSize( long s )
    {
        size = s;
    }

    private FtpFile( FtpSite site )
    {
        // Chains to the no-argument constructor so that passive mode is set. A null site is only
        // logged and is still stored.
        this();
        if( site == null )
            log.error( "#13 Site is null in FtpFilex's constructor!" );
        this.site = site;
    }

    protected FtpFile()
    {
        super();
        // Passive mode is on for every instance, since every other constructor here chains to this
        // one.
        passiveMode = true;
    }

    private FtpFile( FtpSite site, String path )
    {
        this( site );
        this.site = site;
        // The site is assigned again after the chained constructor; both assignments store the
        // same value.
        filePath = path;
    }

    public static FtpFile fromUrl( String url )
    {
        FtpFile ret = new FtpFile();
        ret.setSite( new FtpSite() );
        if( ret.parseUrl( url, "ftp://" ) )
            return ret;
        else
            return null;
    }

    /**
     * Copies only the type, flags, owner, size and date. Path, permissions, group, site and
     * session stay as they were.
     */
    public final void copyAttributes( FtpFile that )
    {
        type = that.type;
        flags = that.flags;
        owner = that.owner;
        size = that.size;
        lastModified = that.lastModified;
    }

    /**
     * Backslashes are turned into slashes first. An absolute name then replaces the base path,
     * while a relative name is joined to it with '/'. Either way a trailing "/" is trimmed, and a
     * null result falls back to "/". The new object shares the base's site but has no session yet.
     */
    public static FtpFile resolve( FtpFile base, String name )
    {
        FtpFile ret = new FtpFile( base.site );
        name = name.replace( '\\', '/' );
        if( NumberParser.isAbsolute( name ) )
            ret.filePath = trimTrailing( name, "/" );
        else
            ret.filePath = trimTrailing( joinPath( base.getFilePath(), name, '/' ), "/" );
        if( ret.filePath == null )
            ret.filePath = "/";
        return ret;
    }

    /**
     * Builds a bare entry with no site and no session, so the caller must attach both before doing
     * any remote operation.
     */
    public static FtpFile create( int flags, short type, String owner, String path,
                                  long size, Date lastModified )
    {
        FtpFile f = new FtpFile();
        f.type = type;
        f.filePath = path;
        f.flags = flags;
        f.owner = owner;
        f.size = size;
        f.lastModified = lastModified;
        return f;
    }

    /**
     * Only an entry without a site is changed. It takes the directory's site and, unless its path
     * already starts with that site's root directory, gets the directory's path joined in front.
     */
    public final void adjustToDirectory( FtpFile dir )
    {
        if( site != null )
            return;
        if( dir != null )
        {
            setSite( dir.getSite() );
            if( !filePath.startsWith( dir.getSite().getRootDirectory() ) )
                filePath = joinPath( dir.getFilePath(), filePath, '/' );
        }
        else
            System.out.println( "Null Directory" );
    }

    public static FtpFile fromSite( FtpSite site, String path )
    {
        FtpFile f = new FtpFile( site );
        f.filePath = path;
        return f;
    }

    /**
     * The root is marked as type 2 up front, so isDirectory answers without asking the server.
     */
    @Override
    public final RemoteFileBase getRoot()
    {
        FtpFile ret = new FtpFile( site );
        ret.filePath = "/";
        ret.type = 2;
        return ret;
    }

    @Override
    public final String getSeparator()
    {
        return "/";
    }

    @Override
    public final char getSeparatorChar()
    {
        return '/';
    }

    /**
     * Derives the parent from the last slash. "/pub/a.txt" gives "/pub", "/a" gives "/", and both
     * "/" and a path with no slash give null. The parent is marked as a directory and inherits
     * flags and owner, but not the session.
     */
    @Override
    public final RemoteFileBase getParentFile()
    {
        if( getFilePath() == null || filePath.equals( "/" ) )
            return null;
        int i = filePath.lastIndexOf( '/' );
        if( i < 0 )
            return null;
        String prevPath = null;
        if( i == 0 )
            prevPath = "/";
        else
            prevPath = filePath.substring( 0, i );
        if( site == null )
            AppLogger.print( "******* Site is null in getParentFile, current path: " + filePath );
        FtpFile ret = new FtpFile( site, prevPath );
        ret.type = 2;
        ret.flags = flags;
        ret.owner = owner;
        return ret;
    }

    @Override
    public final boolean isFile()
    {
        // Without a session, type stays 0 and the result is false. After a successful lookup the
        // type is cached for later calls.
        if( type == 0 )
        {
            if( session != null )
                type = session.getFileType( getFilePath() );
        }
        if( type == 1 )
            return true;
        else
            return false;
    }

    @Override
    public final boolean isDirectory()
    {
        if( type == 0 )
        {
            if( session != null )
                type = session.getFileType( getFilePath() );
        }
        if( type == 2 )
            return true;
        else
            return false;
    }

    @Override
    public final boolean isLink()
    {
        if( type == 0 )
        {
            if( session != null )
                type = session.getFileType( getFilePath() );
        }
        if( type == 3 )
            return true;
        else
            return false;
    }

    @Override
    public final RemoteFileBase[] listFiles()
    {
        // Allows the cached listing and passes false for the full flag.
        return fetchListing( false, false );
    }

    @Override
    public final RemoteFileBase[] fetchListing( boolean refresh, boolean full )
    {
        // Without a session there is no listing at all, and null is returned. Callers treat that
        // as failure.
        if( session == null )
            return null;
        boolean inlined = false;
        // inlined tells session.list whether the directory being listed is already the session's
        // current one.
        if( getFilePath().equals( session.getCurrentDirectory() ) )
            inlined = true;
        // Use the cached listing unless a refresh is requested or the site disables caching
        List members = null;
        // members is assigned inside the condition, so a cache miss (null) falls through to a live
        // LIST. A hit returns the cached entries as a new array.
        if( !refresh && !getSite().isCacheDisabled() && ( members = FileCache.getInstance().getCached( this ) ) != null )
        {
            if( session.getConsole() != null )
                session.getConsole().print( "---> LIST (cached)" );
            log.debug( "Get Cached info in getDirectoryListing for directory " + getFilePath() );
            return (RemoteFileBase[])members.toArray( new RemoteFileBase[0] );
        }
        return session.list( this, inlined );
    }

    /**
     * Same logic as fetchListing, but the session comes from the context and this object's own
     * session is ignored. The walk uses this so that each walk can run on the context's
     * connection.
     */
    public final RemoteFileBase[] fetchListingWith( boolean refresh, boolean full, ListingContext c )
    {
        if( c == null )
            return null;
        EventLog session = c.session;
        if( session == null )
            return null;
        boolean inlined = false;
        if( getFilePath().equals( session.getCurrentDirectory() ) )
            inlined = true;
        // Use the cached listing unless a refresh is requested or the site disables caching
        List members = null;
        if( !refresh && !getSite().isCacheDisabled() && ( members = FileCache.getInstance().getCached( this ) ) != null )
        {
            if( session.getConsole() != null )
                session.getConsole().print( "---> LIST (cached)" );
            log.debug( "Get Cached info in getDirectoryListing for directory " + getFilePath() );
            return (RemoteFileBase[])members.toArray( new RemoteFileBase[0] );
        }
        return session.list( this, inlined );
    }

    /**
     * Uses one of two strategies. If the site uses full paths and this is a directory, it creates
     * the destination, moves each child to destination/name, retries failed children with a direct
     * rename, and then deletes the emptied source directory. Otherwise it enters the parent
     * directory and issues one rename. The listener hears the start and an ok or error message.
     */
    @Override
    public final boolean moveTo( RemoteFileBase df )
    {
        if( !( df instanceof FtpFile ) )
        {
            log.error( "New file name is not FtpFilex!" );
            return false;
        }
        if( listener != null )
            listener.started( this );
        FtpFile dest = (FtpFile)df;
        boolean ok = true;
        if( session != null )
        {
            // These are children if we move a directory
            List delayed = null;
            // Entering the directory with its full path records it as the session's current
            // directory, so the listing below runs with inlined set.
            if( getSite().usesFullPaths() && isDirectory() )
            {
                if( changeWorkingDirectory( getFilePath() ) == false )
                    return false;
                // The destination directory is made first, so that the children have a place to go.
                dest.session = this.session;
                // dest gets this session first, because exists and mkdirs both need it.
                if( !dest.exists() && !dest.mkdirs( new DirectoryOptions() ) )
                    return false;
                delayed = new ArrayList();
                RemoteFileBase[] files = fetchListing( true, true );
                if( files == null )
                    return false;
                for( int i = 0; i < files.length; i++ )
                {
                    // Transmit listeners
                    files[i].setListener( listener );
                    ( (FtpFile)files[i] ).session = this.session;
                    // Each child's target is its name resolved under the destination, so "/src/x"
                    // moving to "/dst" goes to "/dst/x".
                    FtpFile other = resolve( dest, files[i].getName() );
                    if( !files[i].moveTo( other ) )
                        delayed.add( files[i] );
                }
                // Clear cache as directory has been changed now
                FileCache.getInstance().invalidate( this );
            }
            else
            {
                // Make sure that we are in the correct directory
                FtpFile parent = (FtpFile)getParentFile();
                // A null parent here means the path is "/" or has no slash; such a path is in the
                // site root, so the session changes there unless it is there already.
                if( parent == null && !session.getCurrentDirectory().equals( getSite().getRootDirectory() ) )
                {
                    // Change to the root directory
                    if( changeWorkingDirectory( getSite().getRootDirectory() ) == false )
                        return false;
                }
                else if( parent != null )
                {
                    // The change is skipped when the session is already in the parent directory,
                    // which saves a round trip.
                    if( !parent.getFilePath().equals( session.getCurrentDirectory() ) )
                        if( changeWorkingDirectory( parent.getFilePath() ) == false )
                            return false;
                }
            }
            try
            {
                // delayed is null on the non-directory path, so this retry only runs after a
                // directory move where some child failed. The directory is entered again because
                // moving the children may have changed the current directory.
                if( delayed != null && delayed.size() > 0 && changeWorkingDirectory( getFilePath() ) )
                {
                    for( int i = 0; i < delayed.size(); i++ )
                    {
                        FtpFile f = (FtpFile)delayed.get( i );
                        if( listener != null )
                            listener.started( f );
                        FtpFile target = resolve( dest, f.getName() );
                        session.rename( f.getFilePath(), target.getFilePath() );
                    }
                }
                // MOVE in this directory
                if( getSite().usesFullPaths() )
                {
                    // The children are in the destination now, so the emptied directory is removed.
                    if( isDirectory() )
                        session.delete( this );
                    else
                        session.rename( getFilePath(), dest.getFilePath() );
                }
                else
                {
                    // When both parents are null, or the source parent equals the destination
                    // parent, the session is already in that directory and the rename uses bare
                    // names. For example, "/pub/a" to "/pub/b" renames "a" to "b". Otherwise full
                    // paths are sent.
                    RemoteFileBase srcDir = getParentFile();
                    RemoteFileBase dstDir = dest.getParentFile();
                    if( ( srcDir == null && dstDir == null ) ||
                        ( srcDir != null && srcDir.equals( dstDir ) ) )
                        session.rename( getName(), dest.getName() );
                    else
                        session.rename( getFilePath(), dest.getFilePath() );
                }
            }
            catch( IOException e )
            {
                // Both failure kinds only clear ok, so the listener still receives the error
                // message below and the caller gets false.
                log.error( e );
                ok = false;
            }
            catch( FileSystemException e )
            {
                log.error( e );
                ok = false;
            }
        }
        else
        {
            log.error( "Session is null!" );
            ok = false;
        }
        // The message reports the destination path on success and the source path on failure.
        if( getListener() != null )
        {
            if( ok )
                listener.message( StringUtil.tran( "ok" ) + " " + dest.getFilePath() );
            else
                listener.message( StringUtil.tran( "Error" ) + " " + getFilePath() );
        }
        return ok;
    }

    @Override
    public final String getUrl( boolean withPassword, boolean includeRootDir )
    {
        // The result is the site's URL with filePath appended; a null path leaves just the site
        // URL.
        String url = site.getUrl( false, true );
        if( filePath != null )
            url += filePath;
        return url;
    }

    /**
     * Applies metadata changes to this entry and, if recursive is set, to everything under a
     * directory. Any throwable leaves unchecked through sneakyThrow, so a CancelledException from
     * an inactive session reaches the caller without being declared.
     */
    @Override
    public final boolean updateMetadata( Map changed, Map orig, MetadataUpdater exec, boolean relative, boolean recursive )
    {
        try
        {
            if( session == null )
            {
                log.error( "Session is null!" );
                return false;
            }
            if( !session.isActive() )
                throw new CancelledException( "UPDATE Metadata canceled" );
            if( getListener() != null )
                getListener().started( this );
            boolean changeOk = true, ret = true;
            boolean procDir = false;
            try
            {
                // If the directory cannot be entered, its own metadata is applied first and the
                // change is tried once more. procDir then stops the second application below.
                if( recursive && isDirectory() )
                {
                    if( changeWorkingDirectory( getFilePath() ) == false )
                    {
                        ret = changeOk = applyMetadata( changed, orig, exec, relative ) != null;
                        procDir = true;
                        if( ret )
                            ret = changeWorkingDirectory( getFilePath() );
                    }
                    if( ret )
                    {
                        RemoteFileBase[] files = fetchListing( true, true );
                        if( files == null )
                            return false;
                        // The child call sits to the left of &&, so short-circuiting never skips
                        // later children after one of them fails.
                        for( int i = 0; i < files.length; i++ )
                        {
                            ( (FtpFile)files[i] ).session = this.session;
                            files[i].setListener( getListener() );
                            // A failed child makes the recursive outcome false.
                            ret = files[i].updateMetadata( changed, orig, exec, relative, recursive ) && ret;
                        }
                    }
                    // Clear cache as directory has been changed now
                    FileCache.getInstance().invalidate( this );
                }
                // For files, and for directories whose entry did not need the early apply, the
                // metadata is applied here and folded into ret.
                if( procDir == false )
                {
                    changeOk = applyMetadata( changed, orig, exec, relative ) != null;
                    ret = ret && changeOk;
                }
                // The message reflects only this entry's own change (changeOk), not the result for
                // its children.
                if( getListener() != null )
                {
                    if( changeOk )
                        listener.message( StringUtil.tran( "ok" ) + " " + getFilePath() );
                    else
                        listener.message( StringUtil.tran( "Error" ) + " " + getFilePath() );
                }
            }
            catch( FileSystemException e )
            {
                log.error( e );
                ret = false;
            }
            catch( IOException e )
            {
                log.error( e );
                ret = false;
            }
            return ret;
        }
        catch( Throwable thrown )
        {
            // Checked exceptions from the nested calls leave undeclared through this helper.
            throw sneakyThrow( thrown );
        }
    }

    /**
     * Reads the entry's current metadata with exec.read, merges the requested changes and writes
     * the result with exec.write. A non-null return means success to updateMetadata. Merging
     * removes every key of changed and then puts all of all: read {a=1,b=2} with changed keys {b}
     * and all {c=3} writes {a=1,c=3}.
     */
    public final Map applyMetadata( Map changed, Map all, MetadataUpdater exec, boolean relative )
    {
        try
        {
            // Null maps, or two empty ones, give null, which callers count as a failed change.
            if( changed == null || all == null )
                return null;
            if( changed.isEmpty() && all.isEmpty() )
                return null;
            Map updated = null;
            try
            {
                updated = exec.read( session, this );
                // In non-relative mode a null read skips everything and ends at the final return
                // with null.
                if( relative == false )
                {
                    if( updated != null )
                    {
                        // Finds the first key of all that the read metadata already holds. A
                        // non-null key after the loop means the write would overwrite existing
                        // values.
                        Object key = null;
                        Iterator it = all.keySet().iterator();
                        while( it.hasNext() )
                        {
                            key = it.next();
                            if( updated.containsKey( key ) )
                                break;
                            key = null;
                        }
                        if( key != null )
                        {
                            boolean process = false;
                            int choice = getSite().getOverwriteChoice();
                            // Choice 0 means "ask": the dialog opens, and any dialog result other
                            // than 0 cancels the whole operation.
                            if( choice == 0 )
                            {
                                OverwriteDialog dlg = new OverwriteDialog( this, updated, all );
                                dlg.setVisible( true );
                                if( dlg.getResult() != 0 )
                                    throw new CancelledException( "Overwrite canceled" );
                                choice = dlg.getChoice();
                                // A dialog choice of -1 falls back to the site's setting, read
                                // again because the dialog may have changed it.
                                if( choice == -1 )
                                {
                                    choice = getSite().getOverwriteChoice(); // get again!
                                    if( choice == 0 )
                                        AppLogger.print();
                                }
                            }
                            // Choice 1 overwrites. Choice 2 skips, notifies the listener and
                            // returns the read map, so the caller counts it as done.
                            if( choice == 1 )
                                process = true;
                            else if( choice == 2 )
                            {
                                if( getListener() != null )
                                    getListener().skipped( this );
                                return updated;
                            }
                            else
                                AppLogger.print();
                            if( process )
                            {
                                // Remove left from it
                                for( Object lkey : changed.keySet() )
                                    updated.remove( lkey );
                                // Put changed
                                updated.putAll( all );
                                // Import updated
                                return exec.write( session, this, updated );
                            }
                            // Any other choice writes nothing and returns null, which the caller
                            // sees as failure.
                            return null;
                        }
                        else
                        {
                            // Remove left from it
                            for( Object lkey : changed.keySet() )
                                updated.remove( lkey );
                            // Put changed
                            updated.putAll( all );
                            // Import updated
                            return exec.write( session, this, updated );
                        }
                    }
                }
                else
                {
                    // With no metadata read, the changes are written on their own.
                    if( updated == null )
                        updated = new HashMap();
                    // Remove left from it
                    for( Object lkey : changed.keySet() )
                        updated.remove( lkey );
                    // Put changed
                    updated.putAll( all );
                    // Import updated
                    return exec.write( session, this, updated );
                }
                // Reached only in non-relative mode when exec.read returned null, so the value
                // returned here is null.
                return updated;
            }
            catch( FileSystemException e )
            {
                throw e;
            }
            catch( IOException e )
            {
                throw e;
            }
        }
        catch( Throwable thrown )
        {
            throw sneakyThrow( thrown );
        }
    }

    /**
     * Follows the same recursive pattern as updateMetadata, with applyPermissions as the per-entry
     * step. Cancellation and other throwables leave unchecked through sneakyThrow.
     */
    @Override
    public final boolean chmod( FileOptions opt, boolean recursive )
    {
        try
        {
            if( session == null )
            {
                log.error( "Session is null!" );
                return false;
            }
            if( !session.isActive() )
                throw new CancelledException( "CHMOD canceled" );
            if( getListener() != null )
                getListener().started( this );
            boolean changeOk = true, ret = true;
            boolean procDir = false;
            if( recursive && isDirectory() )
            {
                // If the directory cannot be entered, its permissions are changed first and the
                // change is tried again. This can help when the old mode blocked entry. procDir
                // then prevents a second chmod.
                if( changeWorkingDirectory( getFilePath() ) == false )
                {
                    ret = changeOk = applyPermissions( opt );
                    procDir = true;
                    if( ret )
                        ret = changeWorkingDirectory( getFilePath() );
                }
                if( ret )
                {
                    RemoteFileBase[] files = fetchListing( true, true );
                    if( files == null )
                        return false;
                    // As in updateMetadata, the recursive call comes before && so every child is
                    // visited.
                    for( int i = 0; i < files.length; i++ )
                    {
                        ( (FtpFile)files[i] ).session = this.session;
                        files[i].setListener( getListener() );
                        // Like updateMetadata, a failed child makes the outcome false.
                        ret = files[i].chmod( opt, recursive ) && ret;
                    }
                }
                // Clear cache as directory has been changed now
                FileCache.getInstance().invalidate( this );
            }
            if( procDir == false )
            {
                changeOk = applyPermissions( opt );
                ret = ret && changeOk;
            }
            if( getListener() != null )
            {
                if( changeOk )
                    listener.message( StringUtil.tran( "ok" ) + " " + getFilePath() );
                else
                    listener.message( StringUtil.tran( "Error" ) + " " + getFilePath() );
            }
            return ret;
        }
        catch( Throwable thrown )
        {
            throw sneakyThrow( thrown );
        }
    }

    /**
     * Turns IOException and FileSystemException into false. Other throwables pass through to
     * chmod.
     */
    private boolean applyPermissions( FileOptions opt )
    {
        boolean changeOk = false;
        try
        {
            session.chmod( this, opt );
            changeOk = true;
        }
        catch( IOException | FileSystemException e )
        {
        }
        return changeOk;
    }

    // For visiting
    @Override
    public final void walk( ConnectionState conn, int level, ListingContext c )
        throws CancelledException
    {
        // The checkpoint runs before any work, so a cancelled context stops the walk at each
        // entry.
        c.checkpoint( this );
        // The retry counter is shared between the listing loop and the attach loop, so retries
        // used while listing count toward the limit for attaching.
        int reconCount = 0;
        level++;
        // level limits depth. With level 0 and priority 2, this entry walks its children at level
        // 1. They raise level to 2, which is not below 2, so grandchildren are not walked.
        // Children are attached before their parent.
        if( level < conn.getPriority() )
        {
            // Only directories have children to walk
            if( isDirectory() )
            {
                RemoteFileBase[] files = null;
                List children = null;
                // A cached listing is walked without contacting the server.
                if( ( children = FileCache.getInstance().getCached( this ) ) != null )
                {
                    for( int i = 0; i < children.size(); i++ )
                        ( (FtpFile)children.get( i ) ).walk( conn, level, c );
                }
                else
                {
                    boolean done = false;
                    while( !done )
                    {
                        try
                        {
                            if( c.session == null )
                                throw new FileSystemException( "Session is null" );
                            c.checkpoint( this );
                            // If the directory cannot be entered, the error is reported and the
                            // method returns. This entry is then never attached.
                            if( changeDirectoryVia( getFilePath(), c ) == false )
                            {
                                c.reportError( this, new FileSystemException( "Failed to change to directory " + getFilePath() ) );
                                return;
                            }
                            files = fetchListingWith( false, true, c );
                            if( files == null )
                                throw new FileSystemException( "Failed to retrieve directory " + getFilePath() );
                            // Walk the children
                            for( int i = 0; i < files.length; i++ )
                                files[i].walk( conn, level, c );
                            done = true;
                        }
                        catch( FileSystemException e )
                        {
                            // Each failure counts as one retry. retryAfterError throws
                            // CancelledException once the site's limit is reached, which ends this
                            // loop.
                            done = false;
                            reconCount++;
                            retryAfterError( e.getMessage(), reconCount, c );
                        }
                        catch( IOException e )
                        {
                            done = false;
                            reconCount++;
                            retryAfterError( e.getMessage(), reconCount, c );
                        }
                    }
                }
            }
        }
        // Attaching is retried the same way until it succeeds or the retry limit cancels the walk.
        boolean done = false;
        while( !done )
        {
            try
            {
                conn.attach( this );
                done = true;
            }
            catch( Exception e )
            {
                c.reportError( this, e );
                done = false;
                reconCount++;
                retryAfterError( e.getMessage(), reconCount, c );
            }
        }
    }

    /**
     * Waits the configured reconnect delay and then reconnects the context. With a retry count of
     * 3, counts 1 and 2 wait and reconnect, and count 3 cancels. Without a site it returns at
     * once, with no wait and no reconnect.
     */
    private void retryAfterError( String msg, int count, ListingContext c )
        throws CancelledException
    {
        try
        {
            FtpSite site = getSite();
            if( site == null )
                return;
            if( count >= site.getRetryCount() )
                throw new CancelledException( "Retry count exceeded" );
            if( c.session != null && c.session.getConsole() != null )
            {
                c.session.getConsole().printError( msg );
                c.session.getConsole().printStatus( "Reconnect in " + FtpSettings.getInstance().getReconnectDelay() + " seconds" );
            }
            // The delay is split into one-second waits with a checkpoint before each, so
            // cancellation takes effect within about a second.
            for( int i = 0; i < FtpSettings.getInstance().getReconnectDelay(); i++ )
            {
                c.checkpoint( this );
                // Object.wait needs this object's monitor, and the synchronized block provides it.
                synchronized( this )
                {
                    // Wait one second before the next check
                    wait( 1000 );
                }
            }
            c.reconnect( this );
        }
        catch( InterruptedException e )
        {
            // An interrupt during the delay cancels the retries.
            Thread.currentThread().interrupt();
            // The interrupt flag is restored before the cancellation is thrown, so callers can
            // still see it.
            throw new CancelledException( "Reconnect interrupted" );
        }
    }

    /**
     * Deletes this entry. For a directory it first deletes every child recursively, and children
     * that fail are retried once by a direct session.delete. Cancellation is rethrown; other
     * failures are logged and give false.
     */
    @Override
    public final boolean delete()
    {
        try
        {
            if( session == null )
            {
                log.error( "Session is null!" );
                return false;
            }
            if( !session.isActive() )
                throw new CancelledException( "Delete canceled" );
            if( listener != null )
                listener.started( this );
            // These are children if we delete a directory
            List delayed = new ArrayList();
            // If we are deleting a directory, make sure we delete all content first
            if( isDirectory() )
            {
                // Entering the directory puts the session there before the listing, so that
                // listing runs with inlined set.
                if( changeWorkingDirectory( getFilePath() ) == false )
                    return false;
                {
                    RemoteFileBase[] files = fetchListing( true, true );
                    if( files == null )
                        return false;
                    for( int i = 0; i < files.length; i++ )
                    {
                        // Transmit listeners
                        files[i].setListener( listener );
                        ( (FtpFile)files[i] ).session = this.session;
                        // A failed child does not stop the loop. It is collected and retried after
                        // the other children.
                        if( !files[i].delete() )
                            delayed.add( files[i] );
                    }
                }
                // Clear cache as directory has been changed now
                FileCache.getInstance().invalidate( this );
            }
            else
            {
                // Make sure that we are in the correct directory
                FtpFile parent = (FtpFile)getParentFile();
                // Same directory selection as moveTo. A path with no parent is handled from the
                // site root, and otherwise the session moves into the parent only if it is not
                // there already.
                if( parent == null && !session.getCurrentDirectory().equals( getSite().getRootDirectory() ) )
                {
                    if( changeWorkingDirectory( getSite().getRootDirectory() ) == false )
                        return false;
                }
                else if( parent != null )
                {
                    if( !parent.getFilePath().equals( session.getCurrentDirectory() ) )
                        if( changeWorkingDirectory( parent.getFilePath() ) == false )
                            return false;
                }
            }
            try
            {
                // Retry the children that could not be deleted before
                if( delayed.size() > 0 && changeWorkingDirectory( getFilePath() ) )
                {
                    for( int i = 0; i < delayed.size(); i++ )
                    {
                        FtpFile f = (FtpFile)delayed.get( i );
                        if( listener != null )
                            listener.started( f );
                        session.delete( f );
                    }
                }
                // For a directory this runs after its contents are gone. Children that fail again
                // on retry raise an exception here, so the directory itself is not attempted.
                session.delete( this );
                // Messages go only to listeners that are MessageListener instances. An IOException
                // produces no error message, only a log entry.
                if( listener instanceof MessageListener )
                    listener.message( StringUtil.tran( "ok" ) + " " + getFilePath() );
                return true;
            }
            catch( CancelledException e )
            {
                throw e;
            }
            catch( FileSystemException e )
            {
                log.error( e.getMessage() );
                if( listener instanceof MessageListener )
                    listener.message( StringUtil.tran( "Error" ) + " " + getFilePath() );
                return false;
            }
            catch( IOException e )
            {
                log.error( e.getMessage() );
                return false;
            }
        }
        catch( Throwable thrown )
        {
            throw sneakyThrow( thrown );
        }
    }

    /**
     * Creates missing ancestors first. For "/a/b/c" where only "/" exists, entering "/a/b" fails,
     * so "/a/b" is made. That in turn makes "/a" after entering "/", then enters "/a" and makes
     * "/a/b". The parent's own mkdirs result is ignored; only the second attempt to enter it
     * decides.
     */
    @Override
    public final boolean mkdirs( DirectoryOptions c )
    {
        FtpFile parent = (FtpFile)getParentFile();
        if( parent != null )
        {
            // The parent is a new object without a session, so it borrows this one before trying
            // to change directory.
            parent.session = session;
            // If the parent can't be entered, run this on the parent first
            if( !parent.changeWorkingDirectory( parent.getFilePath() ) )
            {
                parent.mkdirs( c );
                if( !parent.changeWorkingDirectory( parent.getFilePath() ) )
                    return false;
            }
        }
        if( session != null )
        {
            if( session.makeDirectory( this, c ) )
                return true;
        }
        else
            log.error( "Session is null!" );
        return false;
    }

    public final void setSession( EventLog session )
    {
        this.session = session;
    }

    @Override
    public final boolean setLastModifiedTime( Date mod )
    {
        // Only the local field changes; nothing is sent to the server, and the result is true.
        lastModified = mod;
        return true;
    }

    @Override
    public final int hashCode()
    {
        // The hash depends only on filePath, and a null path throws NullPathException, so entries
        // need a path before they go into hashed collections.
        String path = getFilePath();
        if( path == null )
            throw new NullPathException();
        return path.hashCode();
    }

    public final boolean changeWorkingDirectory( String remotePath )
    {
        EventLog eventSession = session;
        if( eventSession == null )
            return false;
        boolean ret = false;
        try
        {
            // A path starting with the site's root directory counts as full. If it equals the
            // session's current directory, the call returns true without a round trip.
            if( remotePath.startsWith( getSite().getRootDirectory() ) )
            {
                // Already in this directory
                if( remotePath.equals( eventSession.getCurrentDirectory() ) )
                    return true;
            }
            // A full path is stored as the new current directory. Otherwise the stored value is
            // current + root + path: with current "/pub", root "/" and path "docs" it becomes
            // "/pub/docs".
            if( ( ret = eventSession.changeDirectory( remotePath ) ) )
            {
                // ONLY if it is full path
                if( remotePath.startsWith( getSite().getRootDirectory() ) )
                {
                    // Change session to new directory
                    eventSession.setCurrentDirectory( remotePath );
                }
                else
                    eventSession.setCurrentDirectory( eventSession.getCurrentDirectory() +
                                    getSite().getRootDirectory() + remotePath );
            }
            return ret;
        }
        catch( FileSystemException e )
        {
            // Either failure is logged, and the method falls through to return false.
            log.warn( e );
        }
        catch( IOException e )
        {
            log.warn( e );
        }
        return false;
    }

    /**
     * Same as changeWorkingDirectory but uses the context's session. A FileSystemException gives
     * false, while an IOException is rethrown unchecked, which lets walk catch it and retry after
     * reconnecting.
     */
    public final boolean changeDirectoryVia( String directory, ListingContext c )
    {
        try
        {
            EventLog eventSession = c.session;
            if( eventSession == null )
                return false;
            boolean ret = false;
            try
            {
                if( directory.startsWith( getSite().getRootDirectory() ) )
                {
                    // Already in this directory
                    if( directory.equals( eventSession.getCurrentDirectory() ) )
                        return true;
                }
                if( ( ret = eventSession.changeDirectory( directory ) ) )
                {
                    // ONLY if it is full path
                    if( directory.startsWith( getSite().getRootDirectory() ) )
                    {
                        // Change session to new directory
                        eventSession.setCurrentDirectory( directory );
                    }
                    else
                        eventSession.setCurrentDirectory( eventSession.getCurrentDirectory() +
                                        getSite().getRootDirectory() + directory );
                }
                return ret;
            }
            catch( FileSystemException e )
            {
                log.warn( e );
            }
            catch( IOException e )
            {
                log.warn( e );
                throw e;
            }
            return false;
        }
        catch( Throwable thrown )
        {
            throw sneakyThrow( thrown );
        }
    }

    @Override
    public final boolean exists()
    {
        EventLog eventSession = session;
        // Only an unknown type (0) triggers a server lookup. A known type answers at once.
        if( type == 0 )
        {
            if( eventSession == null )
                return false;
            // When the site supports file info, a successful lookup marks this as a file (type 1).
            // Lookup exceptions are swallowed and count as not found.
            if( getSite().supportsFileInfo() )
            {
                FtpFileInfo fi = null;
                try
                {
                    fi = eventSession.getFileInfo( this.getFilePath() );
                }
                catch( Exception e )
                {
                }
                if( fi == null )
                {
                    try
                    {
                        // A failed lookup is retried with a trailing slash; if that one succeeds
                        // the entry is marked as a directory (type 2).
                        fi = eventSession.getFileInfo( this.getFilePath() + "/" );
                    }
                    catch( Exception e )
                    {
                    }
                    if( fi != null )
                    {
                        type = 2;
                        return true;
                    }
                    return false;
                }
                else
                {
                    type = 1;
                    return true;
                }
            }
            // Without file-info support, the session's type lookup decides.
            type = eventSession.getFileType( getFilePath() );
        }
        // Only types 1 and 2 count as existing. A link (3), or a type still 0 after lookup,
        // reports false.
        if( type == 2 )
            return true;
        if( type == 1 )
            return true;
        return false;
    }

    @Override
    public final boolean canRead()
    {
        // Answers true without asking the server; canWrite does the same.
        return true;
    }

    @Override
    public final boolean canWrite()
    {
        return true;
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow( Throwable thrown ) throws T
    {
        // At call sites T is inferred as RuntimeException, so no throws clause is needed. The cast
        // is unchecked and erased, so the original throwable propagates unchanged. The declared
        // return type lets callers write "throw sneakyThrow(t)" to end a branch.
        throw (T)thrown;
    }
}
