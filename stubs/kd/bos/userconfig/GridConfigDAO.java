// Stand-in for the platform's class GridConfigDAO.
package kd.bos.userconfig;

public class GridConfigDAO {
}
