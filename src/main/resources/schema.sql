-- Platform tables the project's SQL names, created in the in-memory H2 database on first use
-- (kd.bos.db.DB runs this script). Columns as the project's SQL uses them. Entity tables are not
-- here: saving entity metadata creates them (kd.bos.metadata.entity.EntityTypeBuilder).

-- Exported report files (AbstractReportExport, AutoDeleteReportFileTask).
create table if not exists t_bas_report_files_path (FID bigint primary key, FTENANTID varchar(36),
    FACCOUNTID varchar(36), FPATH varchar(512), FCREATORID bigint, FCREATETIME timestamp,
    FISDELETED char(1) default '0', FDELETETIME timestamp);

-- Filter schemes (FilterModel through BusinessDataWriter: FilterScheme, FilterSchemeL,
-- ShareFilterScheme, SchemeShareUser, mapped by their ORM annotations; SchemeQuery; FilterModel SQL).
create table if not exists t_bas_filterscheme (FID varchar(36) primary key, FFORMID varchar(100),
    FUSERID bigint, FNUMBER varchar(100), FSCHEMENAME varchar(255), FDESCRIPTION varchar(1000),
    FSCHEME clob, FENTRYENTITY varchar(100), FSEQ int default 0, FISSHARE boolean default false,
    FISFIXED boolean default false, FISDEFAULT boolean default false,
    FNEXTENTRYSCHEME boolean default false, FCREATETIME timestamp, FMODIFYTIME timestamp);
create table if not exists t_bas_filterscheme_l (FPKID varchar(36) primary key, FID varchar(36),
    FSCHEMEID varchar(36), FLOCALEID varchar(10), FNAME varchar(255), FDESCRIPTION varchar(1000));
create table if not exists t_bas_sharefilterscheme (FID bigint primary key, FSCHEMEID varchar(36),
    FFORMID varchar(100), FUSERID bigint, FSHARETIME timestamp);
create table if not exists t_bas_schemeshareusers (FPKID bigint primary key, FID bigint,
    FBASEDATAID bigint, FISDEFAULT int default 0);

-- Design metadata: entities by id (BillListAp), entity names by app (EntityTree), apps
-- (SystemTree). Saving entity metadata records the entity here.
create table if not exists T_META_ENTITYDESIGN (FID varchar(36) primary key, FNUMBER varchar(100),
    FBIZAPPID varchar(36));
create table if not exists t_meta_mainentityinfo (FID varchar(36) primary key, FNUMBER varchar(100),
    FBIZAPPID varchar(36));
create table if not exists t_meta_mainentityinfo_l (FPKID varchar(80) primary key, FID varchar(36),
    FLOCALEID varchar(10), FNAME varchar(255));
create table if not exists T_META_BIZAPP (FID varchar(36) primary key, FMASTERID varchar(36),
    FNUMBER varchar(100), FBIZCLOUDID varchar(36), FSEQ smallint default 0, FTYPE varchar(1) default '0',
    FVISIBLE char(1) default '1', FINHERITPATH varchar(512));
create table if not exists T_META_BIZAPP_L (FPKID varchar(80) primary key, FID varchar(36),
    FLOCALEID varchar(10), FNAME varchar(255), FDESCRIPTION varchar(1000));

-- Yzj chat groups bound to bills (YzjContextMenuClickPlugin).
create table if not exists T_BAS_BILLYZJGROUP (FFORMID varchar(100), FPKID varchar(36),
    FGROUPID varchar(100));

-- Users (YzjContextMenuClickPlugin).
create table if not exists t_sec_user (FID bigint primary key, FOPENID varchar(100));
