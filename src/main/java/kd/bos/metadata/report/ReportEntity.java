/*
 * Main entity type for reports, marked through IReportEntity, with no members of its own.
 */
package kd.bos.metadata.report;

import kd.bos.metadata.entity.MainEntity;
import kd.sdk.annotation.SdkPublic;

@SdkPublic
public class ReportEntity extends MainEntity implements IReportEntity {

}
